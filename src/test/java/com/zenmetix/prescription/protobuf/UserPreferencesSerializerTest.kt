/*
 * Exercises the userDataStore proto DataStore. One test writes a userId and token and reads them
 * back through data.first(). The other hands the serializer bytes it cannot parse and expects a
 * CorruptionException.
 */
package com.zenmetix.prescription.protobuf

import android.app.Application
import androidx.datastore.core.CorruptionException
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPreferencesSerializerTest {
    @Test fun storesTheUserInTheProtoDataStore() = runBlocking {
        val store = RuntimeEnvironment.getApplication().userDataStore
        // updateData starts from the stored proto through toBuilder, so fields other than userId
        // and token keep their values.
        store.updateData { it.toBuilder().setUserId("u1").setToken("t1").build() }
        val read = store.data.first()
        assertEquals("u1", read.userId)
        assertEquals("t1", read.token)
    }

    @Test fun unreadableBytesAreACorruptFile() {
        assertThrows(CorruptionException::class.java) {
            // readFrom is a suspend function, hence runBlocking inside the assertion.
            runBlocking { UserPreferencesSerializer.readFrom(byteArrayOf(0x0a, 0x7f, 0x01).inputStream()) }
        }
    }
}
