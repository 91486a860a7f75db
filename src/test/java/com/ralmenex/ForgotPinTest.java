/*
 * Walks both PIN resets through ForgotPin. The login PIN reset uses a mobile typed on the screen
 * and the OTP read from the service's sent messages. The transaction PIN reset delivers the OTP as
 * an SMS broadcast that fills the code field. It also checks that a short or unregistered mobile
 * and wrong codes are refused; pdu builds the raw SMS bytes the broadcast carries.
 */
package com.ralmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ForgotPinTest extends AppTestBase {

    @Test
    public void loginPinIsResetWithTheOtpSentToTheMobile() throws Exception {
        // Blanks the session's mobile, so the number that receives the OTP comes from what is
        // typed.
        session.set_mobile_no("");
        PinActivity login = start(PinActivity.class);
        click(login, R.id.link_forgot_pin);
        assertTrue(Constant.login_pin_forgot);
        assertFalse(Constant.transaction_pin_forgot);
        Activity forgot = next(login);
        type(forgot, R.id.input_mobile_no_forgot, MEMBER);
        click(forgot, R.id.btn_submit_forgot);
        // Keeps only the digits of the message sent to the member and types them as the OTP.
        type(forgot, R.id.input_otp, service.sms.get(MEMBER).replaceAll("\\D+", ""));
        click(forgot, R.id.btn_submit);

        Activity newPin = next(forgot);
        assertTrue(newPin instanceof LoginPinForgot);
        type(newPin, R.id.input_new_pin, "4321");
        type(newPin, R.id.input_confirm_pin, "4320");
        click(newPin, R.id.btn_save_pin);
        assertEquals("PIN Does Not Match", error(newPin, R.id.input_confirm_pin));
        type(newPin, R.id.input_confirm_pin, "4321");
        click(newPin, R.id.btn_save_pin);
        assertEquals("4321", session.get_login_pin());
        assertTrue(next(newPin) instanceof PinActivity);
    }

    @Test
    public void transactionPinIsResetWithTheOtpFromTheIncomingSms() throws Exception {
        Constant.receiverno = OTHER;
        Constant.coins = "100";
        TransferCoins2 pin = start(TransferCoins2.class);
        click(pin, R.id.link_forgot_pin);
        Activity forgot = next(pin);
        // No mobile is typed here: for the transaction PIN the OTP goes out to the session's
        // mobile as soon as the forgot screen opens.
        assertTrue(service.sms.get(MEMBER).endsWith(Constant.otp));

        // The resend link sends a new OTP to the session's mobile.
        service.sms.clear();
        click(forgot, R.id.link_resend);
        String message = service.sms.get(MEMBER);
        assertTrue(message.endsWith(Constant.otp));

        // Builds the broadcast the platform sends for a received SMS, a pdus array with its 3gpp
        // format, which getMessagesFromIntent decodes.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{pdu("9800000000", message)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Delivery runs on the main looper; SmsReceiver passes the body to the bound listener, and
        // the OTP then shows in the code field.
        idle();
        assertEquals(Constant.otp, text(forgot, R.id.input_otp));
        click(forgot, R.id.btn_submit);

        Activity newPin = next(forgot);
        assertTrue(newPin instanceof TransactionPinForgot);
        type(newPin, R.id.input_new_pin, "8765");
        type(newPin, R.id.input_confirm_pin, "8765");
        click(newPin, R.id.btn_save_pin);
        assertEquals("8765", session.get_transaction_pin());
        assertTrue(next(newPin) instanceof Home);
    }

    @Test
    public void shortOrUnknownMobileAndWrongOtpAreRefused() throws Exception {
        // ForgotPin is opened directly, so the flags PinActivity would set are set by hand.
        Constant.login_pin_forgot = true;
        Constant.transaction_pin_forgot = false;
        ForgotPin forgot = start(ForgotPin.class);
        // Five digits are refused as a mobile.
        type(forgot, R.id.input_mobile_no_forgot, "98765");
        click(forgot, R.id.btn_submit_forgot);
        assertEquals("Invalid Mobile No", error(forgot, R.id.input_mobile_no_forgot));
        type(forgot, R.id.input_mobile_no_forgot, "9999999999");
        click(forgot, R.id.btn_submit_forgot);
        assertEquals("Not Registered", error(forgot, R.id.input_mobile_no_forgot));
        assertNull(service.sms.get("9999999999"));

        type(forgot, R.id.input_mobile_no_forgot, MEMBER);
        click(forgot, R.id.btn_submit_forgot);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.forgot_pin_otp).getVisibility());
        String otp = Constant.otp;
        for (int i = 0; i < 3; i++) {
            // Picks a code that differs from the real one, e.g. "1111" when the OTP is "0000".
            type(forgot, R.id.input_otp, otp.equals("0000") ? "1111" : "0000");
            click(forgot, R.id.btn_submit);
            assertEquals("Invalid OTP", error(forgot, R.id.input_otp));
        }
        // After three wrong codes the one sent no longer opens the new PIN screen.
        type(forgot, R.id.input_otp, otp);
        click(forgot, R.id.btn_submit);
        assertNull(next(forgot));
    }

    /** A GSM SMS-DELIVER PDU from the sender, with the text in UCS-2. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81);
        // Address digits go in swapped pairs, padded with 0x0F when the count is odd, e.g.
        // "9800000000" takes five bytes and starts with 0x89.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0F;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] timestamp = {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        // Two bytes per character, and the length byte holds the byte count, e.g. 40 for a
        // 20-character text.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
