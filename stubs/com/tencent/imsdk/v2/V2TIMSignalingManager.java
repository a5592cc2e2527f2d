// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
// Signalling invitations between this client and its peers. With no server, the peers are played by
// the "remote side" methods at the bottom (a test or the start command calls them). An invitation
// with a timeout ends by itself when nobody answers it in time: both sides' listeners hear it.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class V2TIMSignalingManager {
    /** An invitation not yet answered. */
    private static final class Invitation {
        final String inviter;
        final String invitee;

        Invitation(String inviter, String invitee) {
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    private final List<V2TIMSignalingListener> listeners = new ArrayList<>();
    private final Map<String, Invitation> pending = new LinkedHashMap<>();
    /** What this client sent to its peers, in order: "invite|accept|reject|cancel:inviteID:data". */
    public final List<String> sent = new ArrayList<>();

    V2TIMSignalingManager() {
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    private interface Event {
        void fire(V2TIMSignalingListener listener);
    }

    private void fire(Event event) {
        V2TIMManager.main(() -> {
            for (V2TIMSignalingListener listener : new ArrayList<>(listeners)) event.fire(listener);
        });
    }

    private String open(String inviter, String invitee, int timeout) {
        String inviteID = UUID.randomUUID().toString();
        if (timeout > 0) {
            pending.put(inviteID, new Invitation(inviter, invitee));
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (pending.remove(inviteID) != null) {
                    fire(l -> l.onInvitationTimeout(inviteID, Collections.singletonList(invitee)));
                }
            }, timeout * 1000L);
        }
        return inviteID;
    }

    private void answer(String kind, String inviteID, String data, V2TIMCallback callback) {
        boolean found = inviteID != null && pending.remove(inviteID) != null;
        if (found) sent.add(kind + ":" + inviteID + ":" + data);
        V2TIMManager.main(() -> {
            if (found) callback.onSuccess();
            else callback.onError(8010, "invitation not found");
        });
    }

    /** Invites invitee; a timeout of 0 sends a one-off notice that nobody answers. Returns its id. */
    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                         int timeout, V2TIMCallback callback) {
        boolean valid = invitee != null && !invitee.isEmpty() && V2TIMManager.getInstance().getLoginUser() != null;
        String inviteID = valid ? open(V2TIMManager.getInstance().getLoginUser(), invitee, timeout) : "";
        if (valid) sent.add("invite:" + inviteID + ":" + data);
        V2TIMManager.main(() -> {
            if (valid) callback.onSuccess();
            else callback.onError(6017, "invalid parameters");
        });
        return inviteID;
    }

    /** Answers an invitation this client received. */
    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answer("accept", inviteID, data, callback);
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answer("reject", inviteID, data, callback);
    }

    /** Withdraws an invitation this client sent. */
    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        answer("cancel", inviteID, data, callback);
    }

    // ---- the remote side (tests, the start command): what a peer does ----

    /** inviter invites this client; returns the invitation's id. */
    public String peerInvite(String inviter, String data, int timeout) {
        String invitee = V2TIMManager.getInstance().getLoginUser();
        String inviteID = open(inviter, invitee, timeout);
        fire(l -> l.onReceiveNewInvitation(inviteID, inviter, "", new ArrayList<>(Collections.singletonList(invitee)), data));
        return inviteID;
    }

    /** invitee accepts this client's newest open invitation to it; false when there is none. */
    public boolean peerAccept(String invitee, String data) {
        String inviteID = sentTo(invitee);
        if (inviteID == null) return false;
        fire(l -> l.onInviteeAccepted(inviteID, invitee, data));
        return true;
    }

    /** invitee rejects this client's newest open invitation to it; false when there is none. */
    public boolean peerReject(String invitee, String data) {
        String inviteID = sentTo(invitee);
        if (inviteID == null) return false;
        fire(l -> l.onInviteeRejected(inviteID, invitee, data));
        return true;
    }

    /** inviter withdraws its open invitation inviteID; false when it is no longer open. */
    public boolean peerCancel(String inviteID, String data) {
        Invitation invitation = pending.remove(inviteID);
        if (invitation == null) return false;
        fire(l -> l.onInvitationCancelled(inviteID, invitation.inviter, data));
        return true;
    }

    private String sentTo(String invitee) {
        String found = null;
        for (Map.Entry<String, Invitation> e : pending.entrySet()) {
            if (Objects.equals(e.getValue().invitee, invitee)) found = e.getKey();
        }
        if (found != null) pending.remove(found);
        return found;
    }
}
