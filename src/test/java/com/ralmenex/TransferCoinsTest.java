package com.ralmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TransferCoinsTest extends AppTestBase {

    @Test
    public void transferMovesCoinsToTheReceiver() throws Exception {
        TransferCoins transfer = start(TransferCoins.class);
        type(transfer, R.id.input_upinno, OTHER);
        click(transfer, R.id.tv_verify);
        assertEquals("Ravi Shah", text(transfer, R.id.tv_name));
        type(transfer, R.id.input_coin, "100");
        type(transfer, R.id.input_remarks, "Rent");
        click(transfer, R.id.btn_send_coins);
        // The service's fee is round(coins × rate) / 100, so 100 coins show a charge of 1.00 and a
        // total of 101.00.
        assertEquals(": 1.00", text(transfer, R.id.tv_transaction_charge));
        assertEquals(": 101.00", text(transfer, R.id.tv_total_coin));
        click(transfer, R.id.btn_send_coins);

        Activity pin = next(transfer);
        assertTrue(pin instanceof TransferCoins2);
        type(pin, R.id.input_pin, "5678");
        click(pin, R.id.btn_submit_pin);
        // 1000.00 less the 101.00 total leaves 899.00; the receiver gets only the 100 coins, not
        // the fee, so its balance must have been 250.00 before.
        assertEquals("899.00", session.get_balance());
        assertEquals("350.00", service.members.get(OTHER).get("Balance"));
        assertTrue(next(pin) instanceof Home);
    }

    @Test
    public void exchangeIsRecordedAtTheBranch() throws Exception {
        ExchangeCoins exchange = start(ExchangeCoins.class);
        type(exchange, R.id.input_upinno, BRANCH);
        click(exchange, R.id.tv_verify);
        assertEquals("Near Clock Tower", text(exchange, R.id.tv_landmark));
        type(exchange, R.id.input_coin, "100");
        click(exchange, R.id.btn_send_coins);
        // The exchange fee here is 2.00, so the same 100 coins cost 102.00, and 1000.00 − 102.00
        // gives the 898.00 checked below.
        assertEquals(": 102.00", text(exchange, R.id.tv_total_coin));
        click(exchange, R.id.btn_send_coins);

        Activity pin = next(exchange);
        assertTrue(pin instanceof ExchangeCoins2);
        type(pin, R.id.input_pin, "5678");
        click(pin, R.id.btn_submit_pin);
        assertEquals("898.00", session.get_balance());
        // ExchangeCoin appends its row to the end of the list, so the last entry is this exchange;
        // its Coin column holds the total with the fee, not the 100 typed.
        Map<String, String> row = service.exchanges.get(service.exchanges.size() - 1);
        assertEquals(MEMBER, row.get("Mobile"));
        assertEquals("Surat Main Branch", row.get("BranchName"));
        assertEquals("102.00", row.get("Coin"));
        assertTrue(next(pin) instanceof Home);
    }

    @Test
    public void unknownReceiverOrBranchAndWrongPinAreRefused() throws Exception {
        TransferCoins transfer = start(TransferCoins.class);
        type(transfer, R.id.input_upinno, "9999999999");
        click(transfer, R.id.tv_verify);
        assertEquals("No Data Found, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, transfer.findViewById(R.id.btn_send_coins).getVisibility());

        ExchangeCoins exchange = start(ExchangeCoins.class);
        // OTHER is a member but not a branch, and the exchange lookup searches only branches, so
        // it is refused like an unknown number.
        type(exchange, R.id.input_upinno, OTHER);
        click(exchange, R.id.tv_verify);
        assertEquals("No Data Found, Please Try Again", ShadowToast.getTextOfLatestToast());

        // The PIN screen is started on its own here, so the receiver and coins the transfer form
        // would leave on Constant are set by hand.
        Constant.receiverno = OTHER;
        Constant.coins = "100";
        TransferCoins2 pin = start(TransferCoins2.class);
        // 567 and 1234 fail with different errors; neither one moves coins or leaves the PIN
        // screen, as the unchanged 1000.00 and the null next screen show.
        type(pin, R.id.input_pin, "567");
        click(pin, R.id.btn_submit_pin);
        assertEquals("Invalid PIN", error(pin, R.id.input_pin));
        type(pin, R.id.input_pin, "1234");
        click(pin, R.id.btn_submit_pin);
        assertEquals("Wrong PIN", error(pin, R.id.input_pin));
        assertEquals("1000.00", service.members.get(MEMBER).get("Balance"));
        assertNull(next(pin));
    }

    @Test
    public void aRejectedOrFailedLookupLeavesNoUnverifiedReceiver() throws Exception {
        TransferCoins transfer = start(TransferCoins.class);
        type(transfer, R.id.input_upinno, OTHER);
        click(transfer, R.id.tv_verify);
        // After OTHER has been verified, a lookup of the member's own number is refused, and the
        // send presses that follow must still target OTHER.
        type(transfer, R.id.input_upinno, MEMBER);
        click(transfer, R.id.tv_verify);
        assertEquals("You Can Not Send Coins To Yourself", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.input_coin, "100");
        click(transfer, R.id.btn_send_coins);
        click(transfer, R.id.btn_send_coins);
        assertEquals(OTHER, Constant.receiverno);

        ExchangeCoins exchange = start(ExchangeCoins.class);
        type(exchange, R.id.input_upinno, BRANCH);
        click(exchange, R.id.tv_verify);
        // A number that no branch has replaces nothing either, so the exchange still goes to the
        // branch verified before it.
        type(exchange, R.id.input_upinno, "98222");
        click(exchange, R.id.tv_verify);
        type(exchange, R.id.input_coin, "100");
        click(exchange, R.id.btn_send_coins);
        click(exchange, R.id.btn_send_coins);
        assertEquals(BRANCH, Constant.receiverno);

        // A lookup that gets no answer hides the receiver and the send button.
        TransferCoins failed = start(TransferCoins.class);
        type(failed, R.id.input_upinno, OTHER);
        click(failed, R.id.tv_verify);
        // The first lookup succeeded while the service was running. Stopping it leaves the second
        // lookup unanswered, and the service stays down for the rest of this test, so the exchange
        // lookup below fails too.
        service.stop();
        click(failed, R.id.tv_verify);
        assertEquals("Something Went Wrong, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.btn_send_coins).getVisibility());
        ExchangeCoins unanswered = start(ExchangeCoins.class);
        type(unanswered, R.id.input_upinno, BRANCH);
        click(unanswered, R.id.tv_verify);
        assertEquals(View.GONE, unanswered.findViewById(R.id.lin_user_detail).getVisibility());
        assertEquals(View.GONE, unanswered.findViewById(R.id.btn_send_coins).getVisibility());
    }

    @Test
    public void coinsNotBelowTheBalanceAreRefused() throws Exception {
        TransferCoins transfer = start(TransferCoins.class);
        type(transfer, R.id.input_upinno, OTHER);
        click(transfer, R.id.tv_verify);
        // The form refuses an amount equal to the balance, not only one above it.
        type(transfer, R.id.input_coin, "1000");
        click(transfer, R.id.btn_send_coins);
        assertEquals("Invalid Coins", error(transfer, R.id.input_coin));
        assertEquals(View.GONE, transfer.findViewById(R.id.lin_summary).getVisibility());

        // The service checks the total with its fee too: 995 + 9.95 is past 1000.
        Constant.receiverno = OTHER;
        Constant.coins = "995";
        Constant.remarks = "";
        // The refusal comes from the service's TransferCoin reply and is shown as a toast; nothing
        // is deducted and the PIN screen stays open.
        TransferCoins2 pin = start(TransferCoins2.class);
        type(pin, R.id.input_pin, "5678");
        click(pin, R.id.btn_submit_pin);
        assertEquals("Insufficient Balance.", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.00", session.get_balance());
        assertFalse(pin.isFinishing());
    }
}
