/*
 * Runs enrollment through the page against the test server: typing or pasting the code, sending
 * and resending the request, approval, denial, and discarding a pending request. Each outcome is
 * read from the status badge and the message line. type() relies on the code fields moving focus
 * onward by themselves, so it also exercises that behaviour.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

import unnamed.KeystoreHelper;
import unnamed.EnrollmentStateStore;

public class EnrollmentTest extends AppTestBase {
    String badge() {
        return activity.statusBadge.getText().toString();
    }

    /** Types the code as a user does: four digits into the focused field, the focus moving on by itself. */
    void type(String code) {
        ((EditText) activity.codeInputs.get(0)).requestFocus();
        // Ten chunks of four digits fill the forty-digit code. Each chunk goes to whichever field
        // holds focus at that moment.
        for (int i = 0; i < 40; i += 4) {
            ((EditText) activity.getWindow().getDecorView().findFocus()).append(code.substring(i, i + 4));
        }
    }

    @Test
    public void enrollsThroughThePageAndApproval() throws Exception {
        openPage("端末登録");
        assertEquals("未登録", badge());
        activity.displayName.setText("Test phone");
        type(issueCode());
        // The first start loses its answer, yet the badge still shows a pending request, and the
        // resend then reports that the request was sent.
        server.dropNextAnswer();
        click("登録を開始");
        assertEquals("承認待ち", badge());
        click("登録を再送");
        assertEquals("登録申請を送信しました。既存の管理端末で承認してください", message());
        click("承認状態を確認");
        assertEquals("登録申請の状態: PENDING", message());
        server.asOperator("POST", "/api/v1/enrollments/" + pendingRequestId() + "/approve");
        click("承認状態を確認");
        assertEquals("端末登録が完了し、mTLS接続を確認しました", message());
        assertEquals("登録済み", badge());
        assertTrue(screen(), screen().contains("MAINサーバー"));
        // After a restart the status page still shows the certificate expiry and how the key is
        // protected.
        restart();
        openStatusPage();
        String text = screen();
        assertTrue(text, text.contains("管理端末証明書の有効期限: ") && text.contains("Android Keystore鍵: OS保護"));
    }

    @Test
    public void badPasteKeepsTheFieldsAndDenialDropsTheKey() throws Exception {
        openPage("端末登録");
        activity.displayName.setText("Test phone");
        String code = issueCode();
        type(code);
        // A short paste is refused with a message and leaves the typed fields alone; the tenth
        // field still holds the last four digits of the code.
        paste("1234-5678");
        assertEquals("クリップボードに有効な登録コード（数字40桁）がありません", message());
        assertEquals(code.substring(36), ((EditText) activity.codeInputs.get(9)).getText().toString());
        click("登録を開始");
        // The key alias is taken from the stored session before denial, so its deletion can be
        // checked afterwards.
        String alias = ((EnrollmentStateStore) activity.enrollment.storage).loadSession().keyAlias;
        server.asOperator("POST", "/api/v1/enrollments/" + pendingRequestId() + "/deny");
        click("承認状態を確認");
        assertEquals("登録申請はDENIEDで終了しました", message());
        assertEquals("未登録", badge());
        assertFalse(KeystoreHelper.loadKeyStore().containsAlias(alias));
    }

    @Test
    public void discardingAPendingRequestDropsItsKey() throws Exception {
        openPage("端末登録");
        activity.displayName.setText("Test phone");
        paste(issueCode());
        click("登録を開始");
        String alias = ((EnrollmentStateStore) activity.enrollment.storage).loadSession().keyAlias;
        click("未完了の申請を破棄");
        // Discarding asks for confirmation, and only the positive button goes ahead.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("未完了の登録申請を破棄しました", message());
        assertEquals("未登録", badge());
        assertFalse(KeystoreHelper.loadKeyStore().containsAlias(alias));
    }
}
