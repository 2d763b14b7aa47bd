/*
 * Checks four pieces of shared logic with fixed inputs: HmacSigner's hex output, how it joins a
 * signature and how it rejects blank input; AesDecryptor's round trips against
 * BackendStandIn.encrypt and its single error message for bad input; VersionComparator's ordering;
 * and TimeProvider's use of the offset in DallahApplication.lastSyncTime. The last test writes
 * that static field and sets it back to 0 so later tests read no offset.
 */
package com.obtarel.dallah;

import com.obtarel.dallah.backend.BackendStandIn;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.HmacSigner;
import com.obtarel.dallah.misc.TimeProvider;
import com.obtarel.dallah.misc.VersionComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the jobs rest on: signatures, decryption, version order and server time. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void hmacSignaturesAreLowercaseHexOfTheJoinedParts() throws Exception {
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                HmacSigner.hmacSha256("The quick brown fox jumps over the lazy dog", "key"));
        // buildSignature joins the prefix and each part with "+", so "GET+/v3/points" with 7, en
        // and 1000 signs the same text as the literal here.
        assertEquals(HmacSigner.hmacSha256("GET+/v3/points+7+en+1000", "pw"),
                HmacSigner.buildSignature("GET+/v3/points", new String[]{"7", "en", "1000"}, "pw"));
        for (String[] blank : new String[][]{{"", "key"}, {"data", ""}, {null, "key"}}) {
            try {
                HmacSigner.signData(blank[0], blank[1]);
                // fail throws AssertionError, which is not an Exception, so the catch below does
                // not take it and a blank input that gets signed still fails the test.
                fail("blank data or secret was signed");
            } catch (Exception expected) {
                assertEquals("Invalid data.", expected.getMessage());
            }
        }
    }

    @Test
    public void aesDecryptorReadsTheBackendsEncryptionAndRejectsBadInput() throws Exception {
        String key = "MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3ODlhYmNkZWY=";
        String text = "{\"data\":[\"Straße, 40 كم/س\"]}";
        assertEquals(text, AesDecryptor.decrypt(BackendStandIn.encrypt(text, key), key));
        assertEquals("", AesDecryptor.decrypt(BackendStandIn.encrypt("", key), key));
        // Three bad inputs: text that is not base64, a short base64 string, and a real ciphertext
        // with its first four characters cut off. Each must fail with the same message.
        for (String bad : new String[]{"not base64 at all!", "AAAA", BackendStandIn.encrypt(text, key).substring(4)}) {
            try {
                AesDecryptor.decrypt(bad, key);
                fail("decrypted " + bad);
            } catch (Exception expected) {
                assertEquals("Registration error", expected.getMessage());
            }
        }
    }

    @Test
    public void versionComparatorOrdersNumbersThenSuffixes() {
        VersionComparator comparator = new VersionComparator();
        assertTrue(comparator.compare("2.1", "2.0") > 0);
        assertTrue(comparator.compare("1.9", "1.10") < 0);
        assertEquals(0, comparator.compare("1.0", "1.0.0"));
        assertTrue(comparator.compare("1.0.1", "1.0") > 0);
        assertTrue(comparator.compare("1.0beta", "1.0") < 0);
        assertTrue(comparator.compare("1.0b", "1.0a") > 0);
    }

    @Test
    public void serverTimeTakesTheClockOffsetOff() throws Exception {
        // A device clock 10 s ahead of the server stores lastSyncTime 10.
        DallahApplication.lastSyncTime = 10;
        long expected = System.currentTimeMillis() / 1000 - 10;
        assertTrue(Math.abs(TimeProvider.getServerTime() - expected) <= 1);
        DallahApplication.lastSyncTime = 0;
    }
}
