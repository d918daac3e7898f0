package com.solsalor.shared.communication.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Operator SMS texts for a purchase and for an activation, built and parsed. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    @Test
    public void purchaseSmsTextIsBuiltAndParsed() throws Exception {
        PurchaseSms sent = new PurchaseSms(" BUY GAME ");
        sent.setProtocolVersion("3");
        sent.setConsumerId("c42");
        sent.setSubscriptionChoiceId(7);
        sent.setActivationCode("A1B2");
        sent.setMessageIndex(1);
        sent.setMaxIndex(2);
        assertEquals("BUY GAME 3-c42-7-A1B2-1-2", sent.toText());

        PurchaseSms received = new PurchaseSms();
        received.parseText(sent.toText());
        assertEquals("BUY GAME", received.getKeywords());
        assertEquals("c42", received.getConsumerId());
        assertEquals(Integer.valueOf(7), received.getSubscriptionChoiceId());
        assertEquals("A1B2", received.getActivationCode());
        assertEquals(Integer.valueOf(2), received.getMaxIndex());
    }

    @Test
    public void activationSmsTextIsBuiltAndParsed() throws Exception {
        MoActivationSms received = new MoActivationSms();
        received.parseText(new MoActivationSms("ACT", "c42", 12).toText());
        assertEquals("ACT", received.getKeywords());
        assertEquals("c42", received.getConsumerId());
        assertEquals(Integer.valueOf(12), received.getChannelId());
    }

    @Test
    public void malformedOrIncompleteTextIsRefused() {
        assertThrows(InvalidContentFormatException.class, () -> new MoActivationSms().parseText("ACT c42"));
        assertThrows(InvalidContentFormatException.class, () -> new MoActivationSms().parseText("ACT c42-twelve"));
        assertThrows(Exception.class, () -> new MoActivationSms("ACT", null, 12).toText());
    }
}
