/*
 * Checks that the reference page's buttons and the operation-status lookup show what the server
 * holds. The test first has the server run a VPN wake and a DDNS update as operator. Each button's
 * dialog is then read by result, which clicks, reads, dismisses and settles, and has searches that
 * text for the expected fragments. The service-log button opens a list of targets, and picking one
 * opens a second dialog. The status page is queried once with a padded operation ID and once with
 * a malformed one.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class ReferenceTest extends AppTestBase {
    /** Taps the button and gives the text of the dialog it opens (title, body, buttons), then closes it. */
    String result(String button) throws Exception {
        click(button);
        return closeDialog();
    }

    /**
     * Settle runs after dismiss so that the next click starts from a screen with the dialog gone.
     */
    String closeDialog() throws Exception {
        String text = dialogAll();
        dialog().dismiss();
        settle();
        return text;
    }

    void has(String text, String... parts) {
        for (String part : parts) {
            // The failure message carries the whole dialog text, so a missing fragment shows what
            // was there instead.
            assertTrue(part + " not in\n" + text, text.contains(part));
        }
    }

    @Test
    public void referenceButtonsAndOperationStatusShowWhatTheServerHolds() throws Exception {
        enroll();
        server.asOperator("POST", "/api/v1/nodes/vpn/wake");
        String ddns = server.asOperator("POST", "/api/v1/ddns/update").getString("operation_id");
        openPage("参照");
        has(result("サーバー状態"), "処理結果", "● サーバー: main", "説明: MAIN server", "● サーバー: vpn", "状態: オンライン");
        has(result("MAINサービス"), "サーバー: main", "サービス（8件）", "● サービス: gatekeeper", "稼働状態: 稼働中");
        has(result("VPNサービス"), "サーバー: vpn", "サービス（3件）", "● サービス: vpn");
        has(result("監査一覧"), "操作: GET /api/v1/nodes/main/services", "操作: GET /api/v1/nodes/vpn/services", "操作: POST /api/v1/ddns/update");
        int sent = server.asOperator("GET", "/api/v1/notification-logs").getInt("count");
        assertTrue(sent > 0);
        has(result("通知送信ログ"), "件数: " + sent, "メッセージ: ddns.update main/ddns: SUCCEEDED");

        click("サービスログ");
        ListView targets = dialog().getListView();
        assertEquals(11, targets.getAdapter().getCount());
        assertEquals("MAIN / DDNS", targets.getAdapter().getItem(5));
        targets.performItemClick(targets.getChildAt(5), 5, 5);
        settle();
        has(closeDialog(), "MAIN / DDNS", "サービス: ddns", "メッセージ: Updated main.example -> 127.0.0.1");

        openPage("操作状態");
        // The padded ID still yields the bare ID in the result, so the lookup trims its input
        // before checking it.
        activity.operationIdInput.setText(" " + ddns + " ");
        has(result("操作状態を確認"), "操作ID: " + ddns, "操作: ddns.update", "状態: 成功", "対象リソース: ddns");
        activity.operationIdInput.setText("not-a-uuid");
        click("操作状態を確認");
        assertEquals("エラー: 操作ID がUUID形式ではありません", message());
    }
}
