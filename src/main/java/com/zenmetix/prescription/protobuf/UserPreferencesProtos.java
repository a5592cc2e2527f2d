/*
 * Protocol-buffer lite message holding one user's stored preferences: five string fields and one
 * int32, numbered 1 to 6. The private setters are reached only through Builder, which copies its
 * instance before each change. writeTo and getSerializedSize encode the fields in field-number
 * order and skip empty strings and zero. The lite runtime calls dynamicMethod to create instances,
 * merge, parse a stream and fetch the shared parser. Every parseFrom overload passes
 * DEFAULT_INSTANCE to the runtime as the template for new messages.
 */
package com.zenmetix.prescription.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class UserPreferencesProtos {
  private UserPreferencesProtos() {}
  /**
   * Empty because no extensions are declared here, so any registry passed in is ignored.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Read-only view shared by UserPreferences and its Builder, so code can read fields from either
   * one without knowing which it holds.
   */
  public interface UserPreferencesOrBuilder extends
      MessageLiteOrBuilder {

    String getUserId();
    ByteString
        getUserIdBytes();

    String getToken();
    ByteString
        getTokenBytes();

    String getMobile();
    ByteString
        getMobileBytes();

    String getBaseUrl();
    ByteString
        getBaseUrlBytes();

    int getAvchat();

    String getOlderBaseUrl();
    ByteString
        getOlderBaseUrlBytes();
  }

  public static final class UserPreferences extends
      GeneratedMessageLite<
          UserPreferences, UserPreferences.Builder> implements
      UserPreferencesOrBuilder {
    /**
     * Strings start as "" rather than null. This lets writeTo, getSerializedSize and VISIT call
     * isEmpty() without null checks. avchat_ starts at Java's default of 0.
     */
    private UserPreferences() {
      userId_ = "";
      token_ = "";
      mobile_ = "";
      baseUrl_ = "";
      olderBaseUrl_ = "";
    }
    /**
     * Field numbers are the wire identifiers; each tag in MERGE_FROM_STREAM is the field number
     * shifted left by three, plus a wire type.
     */
    public static final int USERID_FIELD_NUMBER = 1;
    private String userId_;

    @Override
    public String getUserId() {
      return userId_;
    }
    @Override
    public ByteString
        getUserIdBytes() {
      // Encodes a fresh UTF-8 copy on every call, so repeated calls allocate; for "abc" it yields
      // three bytes.
      return ByteString.copyFromUtf8(userId_);
    }
    private void setUserId(
        String value) {
      // Null is refused with NullPointerException before the field changes, which keeps the
      // never-null rule the serializers rely on.
      Objects.requireNonNull(value);

      userId_ = value;
    }
    private void clearUserId() {
      // Resets to the default instance's value, which the constructor sets to "", so writeTo omits
      // a cleared field.
      userId_ = getDefaultInstance().getUserId();
    }
    private void setUserIdBytes(
        ByteString value) {
      Objects.requireNonNull(value);
      // Throws if the bytes are not valid UTF-8, so only decodable text is stored; the bytes are
      // then decoded into a String.
      checkByteStringIsUtf8(value);
      userId_ = value.toStringUtf8();
    }

    public static final int TOKEN_FIELD_NUMBER = 2;
    private String token_;

    @Override
    public String getToken() {
      return token_;
    }
    @Override
    public ByteString
        getTokenBytes() {
      return ByteString.copyFromUtf8(token_);
    }
    private void setToken(
        String value) {
      Objects.requireNonNull(value);

      token_ = value;
    }
    private void clearToken() {
      token_ = getDefaultInstance().getToken();
    }
    private void setTokenBytes(
        ByteString value) {
      Objects.requireNonNull(value);
      checkByteStringIsUtf8(value);
      token_ = value.toStringUtf8();
    }

    public static final int MOBILE_FIELD_NUMBER = 3;
    private String mobile_;

    @Override
    public String getMobile() {
      return mobile_;
    }
    @Override
    public ByteString
        getMobileBytes() {
      return ByteString.copyFromUtf8(mobile_);
    }
    private void setMobile(
        String value) {
      Objects.requireNonNull(value);

      mobile_ = value;
    }
    private void clearMobile() {
      mobile_ = getDefaultInstance().getMobile();
    }
    private void setMobileBytes(
        ByteString value) {
      Objects.requireNonNull(value);
      checkByteStringIsUtf8(value);
      mobile_ = value.toStringUtf8();
    }

    public static final int BASEURL_FIELD_NUMBER = 4;
    private String baseUrl_;

    @Override
    public String getBaseUrl() {
      return baseUrl_;
    }
    @Override
    public ByteString
        getBaseUrlBytes() {
      return ByteString.copyFromUtf8(baseUrl_);
    }
    private void setBaseUrl(
        String value) {
      Objects.requireNonNull(value);

      baseUrl_ = value;
    }
    private void clearBaseUrl() {
      baseUrl_ = getDefaultInstance().getBaseUrl();
    }
    private void setBaseUrlBytes(
        ByteString value) {
      Objects.requireNonNull(value);
      checkByteStringIsUtf8(value);
      baseUrl_ = value.toStringUtf8();
    }

    public static final int AVCHAT_FIELD_NUMBER = 5;
    private int avchat_;

    @Override
    public int getAvchat() {
      return avchat_;
    }
    /**
     * Any int is accepted, including negatives; only 0 is treated as unset when writing.
     */
    private void setAvchat(int value) {

      avchat_ = value;
    }
    private void clearAvchat() {

      avchat_ = 0;
    }

    public static final int OLDERBASEURL_FIELD_NUMBER = 6;
    private String olderBaseUrl_;

    @Override
    public String getOlderBaseUrl() {
      return olderBaseUrl_;
    }
    @Override
    public ByteString
        getOlderBaseUrlBytes() {
      return ByteString.copyFromUtf8(olderBaseUrl_);
    }
    private void setOlderBaseUrl(
        String value) {
      Objects.requireNonNull(value);

      olderBaseUrl_ = value;
    }
    private void clearOlderBaseUrl() {
      olderBaseUrl_ = getDefaultInstance().getOlderBaseUrl();
    }
    private void setOlderBaseUrlBytes(
        ByteString value) {
      Objects.requireNonNull(value);
      checkByteStringIsUtf8(value);
      olderBaseUrl_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      // Each field is written only when it differs from its default, in field-number order, so an
      // all-default message writes zero bytes.
      if (!userId_.isEmpty()) {
        output.writeString(1, getUserId());
      }
      if (!token_.isEmpty()) {
        output.writeString(2, getToken());
      }
      if (!mobile_.isEmpty()) {
        output.writeString(3, getMobile());
      }
      if (!baseUrl_.isEmpty()) {
        output.writeString(4, getBaseUrl());
      }
      // A negative avchat_ is still written, taking ten bytes of varint, because int32 varints are
      // sign-extended to 64 bits.
      if (avchat_ != 0) {
        output.writeInt32(5, avchat_);
      }
      if (!olderBaseUrl_.isEmpty()) {
        output.writeString(6, getOlderBaseUrl());
      }
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until it has been computed; after that the stored total is
      // returned without checking whether any field has changed since.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!userId_.isEmpty()) {
        // Each string costs one tag byte (true for fields 1 to 6), a length varint and its UTF-8
        // bytes: userId "abc" adds 1 + 1 + 3 = 5.
        size += CodedOutputStream.computeStringSize(1, getUserId());
      }
      if (!token_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, getToken());
      }
      if (!mobile_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(3, getMobile());
      }
      if (!baseUrl_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, getBaseUrl());
      }
      if (avchat_ != 0) {
        // avchat_ = 7 adds 2 bytes (tag plus a one-byte varint); avchat_ = 300 adds 3 bytes, since
        // 300 needs a two-byte varint.
        size += CodedOutputStream.computeInt32Size(5, avchat_);
      }
      if (!olderBaseUrl_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(6, getOlderBaseUrl());
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static UserPreferences parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses a complete message from the bytes, using DEFAULT_INSTANCE as the template;
      // malformed input raises InvalidProtocolBufferException.
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static UserPreferences parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static UserPreferences parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static UserPreferences parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
          extensionRegistry);
    }
    public static UserPreferences parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static UserPreferences parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages written
     * one after another can be read back in sequence.
     */
    public static UserPreferences parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static UserPreferences parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static UserPreferences parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static UserPreferences parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // The builder starts from the shared default instance; its first setter copies that
      // instance, so the default itself is never changed.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(UserPreferences prototype) {
      // Starts from a fresh default builder and merges every non-default field of prototype onto
      // it.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for UserPreferences. Each setter calls copyOnWrite before changing instance,
     * so a message already built from this builder keeps its values. Each setter returns this, so
     * calls can be chained.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          UserPreferences, Builder> implements
        UserPreferencesOrBuilder {

      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public String getUserId() {
        return instance.getUserId();
      }
      @Override
      public ByteString
          getUserIdBytes() {
        return instance.getUserIdBytes();
      }
      public Builder setUserId(
          String value) {
        copyOnWrite();
        instance.setUserId(value);
        return this;
      }
      public Builder clearUserId() {
        copyOnWrite();
        instance.clearUserId();
        return this;
      }
      public Builder setUserIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUserIdBytes(value);
        return this;
      }

      @Override
      public String getToken() {
        return instance.getToken();
      }
      @Override
      public ByteString
          getTokenBytes() {
        return instance.getTokenBytes();
      }
      public Builder setToken(
          String value) {
        copyOnWrite();
        instance.setToken(value);
        return this;
      }
      public Builder clearToken() {
        copyOnWrite();
        instance.clearToken();
        return this;
      }
      public Builder setTokenBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTokenBytes(value);
        return this;
      }

      @Override
      public String getMobile() {
        return instance.getMobile();
      }
      @Override
      public ByteString
          getMobileBytes() {
        return instance.getMobileBytes();
      }
      public Builder setMobile(
          String value) {
        copyOnWrite();
        instance.setMobile(value);
        return this;
      }
      public Builder clearMobile() {
        copyOnWrite();
        instance.clearMobile();
        return this;
      }
      public Builder setMobileBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMobileBytes(value);
        return this;
      }

      @Override
      public String getBaseUrl() {
        return instance.getBaseUrl();
      }
      @Override
      public ByteString
          getBaseUrlBytes() {
        return instance.getBaseUrlBytes();
      }
      public Builder setBaseUrl(
          String value) {
        copyOnWrite();
        instance.setBaseUrl(value);
        return this;
      }
      public Builder clearBaseUrl() {
        copyOnWrite();
        instance.clearBaseUrl();
        return this;
      }
      public Builder setBaseUrlBytes(
          ByteString value) {
        copyOnWrite();
        instance.setBaseUrlBytes(value);
        return this;
      }

      @Override
      public int getAvchat() {
        return instance.getAvchat();
      }
      public Builder setAvchat(int value) {
        copyOnWrite();
        instance.setAvchat(value);
        return this;
      }
      public Builder clearAvchat() {
        copyOnWrite();
        instance.clearAvchat();
        return this;
      }

      @Override
      public String getOlderBaseUrl() {
        return instance.getOlderBaseUrl();
      }
      @Override
      public ByteString
          getOlderBaseUrlBytes() {
        return instance.getOlderBaseUrlBytes();
      }
      public Builder setOlderBaseUrl(
          String value) {
        copyOnWrite();
        instance.setOlderBaseUrl(value);
        return this;
      }
      public Builder clearOlderBaseUrl() {
        copyOnWrite();
        instance.clearOlderBaseUrl();
        return this;
      }
      public Builder setOlderBaseUrlBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOlderBaseUrlBytes(value);
        return this;
      }

    }
    /**
     * The lite runtime uses this single dispatch point instead of reflection. arg0 and arg1 mean
     * different things for each MethodToInvoke, as the casts in each case show, and an unlisted
     * operation throws UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new UserPreferences();
        }
        case IS_INITIALIZED: {
          // Returns a non-null value in every case without checking any field, so a message of
          // this type always counts as initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing extra needs freezing, because every field is a String or a primitive int.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          UserPreferences other = (UserPreferences) arg1;
          // A field counts as present only when its string is non-empty or its int is non-zero, so
          // a field set to "" or 0 on either side is passed to the visitor as absent.
          userId_ = visitor.visitString(
              !userId_.isEmpty(), userId_,
              !other.userId_.isEmpty(), other.userId_);
          token_ = visitor.visitString(
              !token_.isEmpty(), token_,
              !other.token_.isEmpty(), other.token_);
          mobile_ = visitor.visitString(
              !mobile_.isEmpty(), mobile_,
              !other.mobile_.isEmpty(), other.mobile_);
          baseUrl_ = visitor.visitString(
              !baseUrl_.isEmpty(), baseUrl_,
              !other.baseUrl_.isEmpty(), other.baseUrl_);
          avchat_ = visitor.visitInt(
              avchat_ != 0, avchat_,
              other.avchat_ != 0, other.avchat_);
          olderBaseUrl_ = visitor.visitString(
              !olderBaseUrl_.isEmpty(), olderBaseUrl_,
              !other.olderBaseUrl_.isEmpty(), other.olderBaseUrl_);

          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              // readTag returns 0 once the input is exhausted, which ends the loop through case 0.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and their data discarded. skipField returns false on
                  // an end-group tag, which also stops the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2, length-delimited: 1 << 3 | 2. The same rule
                // gives 18, 26, 34 and 50 for fields 2, 3, 4 and 6. If a field appears twice on
                // the wire, the later value overwrites the earlier one, so the last one wins.
                case 10: {
                  // Invalid UTF-8 makes this throw InvalidProtocolBufferException, which the catch
                  // below wraps.
                  String s = input.readStringRequireUtf8();

                  userId_ = s;
                  break;
                }
                case 18: {
                  String s = input.readStringRequireUtf8();

                  token_ = s;
                  break;
                }
                case 26: {
                  String s = input.readStringRequireUtf8();

                  mobile_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  baseUrl_ = s;
                  break;
                }
                // Tag 40 is field 5 with wire type 0, varint: 5 << 3 | 0.
                case 40: {

                  // readInt32 reads a varint and keeps its low 32 bits, so a larger encoded value
                  // wraps instead of failing.
                  avchat_ = input.readInt32();
                  break;
                }
                case 50: {
                  String s = input.readStringRequireUtf8();

                  olderBaseUrl_ = s;
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Parse errors leave the loop as an unchecked RuntimeException, carrying this partly
              // filled message as the unfinished message.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              // Other I/O failures are first turned into InvalidProtocolBufferException with the
              // same message, so callers find a single exception type inside the wrapper.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          // Falls through to return the default instance.
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the volatile PARSER lets threads skip the lock once it is set,
          // and the second check inside the lock stops two threads from each creating a parser.
          if (PARSER == null) {    synchronized (UserPreferences.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<UserPreferences>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    public static UserPreferences getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    /**
     * Created lazily by GET_PARSER and then shared by all threads.
     */
    private static volatile Parser<UserPreferences> PARSER;

    public static Parser<UserPreferences> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
    /**
     * Shared empty message, returned by getDefaultInstance and used as the template by every
     * parseFrom overload and every new builder.
     */
    private static final UserPreferences DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new UserPreferences();
      // Frozen once when the class loads so it can be shared; builders copy it before making any
      // change.
      DEFAULT_INSTANCE.makeImmutable();
    }
  }
}
