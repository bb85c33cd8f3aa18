/*
 * Checks the app update path, from the pin failure through fetching and parsing latest.json to the
 * update dialog. The first test shows the user's check stopping at the signature step. It then
 * calls UpdateChecker.fetchLatestJson directly against releases published on the server, parses
 * one, and hands it to a BackgroundJob run on the UI thread to show the dialog. The second test
 * feeds hand-made JSON to UpdateUtils.parseUpdateInfo and checks each refusal message. fetchError
 * and assertRefused turn an expected exception into its message for comparison.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.BackgroundJob;
import unnamed.UpdateChecker;
import unnamed.UpdateException;
import unnamed.UpdateInfo;
import unnamed.UpdateUtils;

public class UpdateTest extends AppTestBase {
    /** The pin stops the user's check; behind it latest.json is fetched and parsed into the update dialog. */
    @Test
    public void checkStopsAtThePinAndLatestJsonOpensTheDialog() throws Exception {
        openPage("アプリ更新");
        click("更新を確認");
        // The user's check fails at the signing information, so the rest of the test drives the
        // fetch and parse steps itself.
        assertTrue(screen(), screen().contains("更新を確認できませんでした。現在のNexCoreアプリ の署名情報を取得できません"));

        assertEquals("更新情報はまだサーバーへ配置されていません", fetchError());
        // A 70 000-character note makes latest.json larger than the fetch accepts.
        server.publishRelease(18, "1.0.17", "x".repeat(70_000), new byte[1]);
        assertEquals("更新情報が大きすぎます", fetchError());
        // The 3 × 1024 × 1024 bytes are shown as "3.0 MiB" in the dialog below.
        server.publishRelease(18, "1.0.17", "不具合を修正しました", new byte[3 * 1024 * 1024]);
        UpdateInfo update = UpdateUtils.parseUpdateInfo(UpdateChecker.fetchLatestJson(), activity.getPackageName());
        // The check's own outcome step, as verifyAndGetUpdate would hand it over.
        activity.runOnUiThread(new BackgroundJob(activity, false, (byte) 6, update));
        settle();
        assertTrue(screen(), screen().contains("新しいバージョン 1.0.17 があります"));
        assertTrue(dialogText(), dialogText().startsWith("現在: 1.0.16\n更新: 1.0.17\nサイズ: 3.0 MiB\n\n不具合を修正しました"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://updates.example/brariza/android/", opened.getDataString());

        // The completed check is remembered for a day: the next start does not check again.
        assertTrue(activity.getSharedPreferences("brariza_app_update", 0).contains("last_check_millis"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity shows no check text, so the day-long gap skipped the check at start-up.
        assertFalse(String.valueOf(next.updateStatus.getText()).contains("確認"));
    }

    /** latest.json for another package, without a field, or with unusable values is refused. */
    @Test
    public void parserRefusesForeignOrIncompleteReleases() throws Exception {
        String pkg = "com.brariza.mobile";
        String good = "\"version_code\":18,\"version_name\":\"1.0.17\",\"size_bytes\":10";
        // A complete record parses, and each case below changes one thing in it.
        assertEquals(18, UpdateUtils.parseUpdateInfo("{\"package_name\":\"" + pkg + "\"," + good + "}", pkg).versionCode);
        assertRefused("更新情報のパッケージ名が一致しません", "{\"package_name\":\"com.other.app\"," + good + "}");
        // Missing fields surface org.json's own "No value for ..." message.
        assertRefused("No value for package_name", "{" + good + "}");
        assertRefused("No value for version_name", "{\"package_name\":\"" + pkg + "\",\"version_code\":18,\"size_bytes\":10}");
        // A blank version name, a version code of 0 and a size of -1 all give the same generic
        // refusal.
        assertRefused("更新情報が不正です", "{\"package_name\":\"" + pkg + "\"," + good.replace("\"1.0.17\"", "\" \"") + "}");
        assertRefused("更新情報が不正です", "{\"package_name\":\"" + pkg + "\"," + good.replace(":18", ":0") + "}");
        assertRefused("更新情報が不正です", "{\"package_name\":\"" + pkg + "\"," + good.replace(":10", ":-1") + "}");
    }

    private static String fetchError() {
        try {
            UpdateChecker.fetchLatestJson();
        } catch (Exception e) {
            // Any other exception type fails the test, with its description as the message.
            assertTrue(String.valueOf(e), e instanceof UpdateException);
            return e.getMessage();
        }
        // Reaching this line means the fetch succeeded where an error was expected.
        throw new AssertionError("latest.json was read");
    }

    private static void assertRefused(String message, String json) {
        try {
            UpdateUtils.parseUpdateInfo(json, "com.brariza.mobile");
            fail("accepted " + json);
        } catch (Exception e) {
            // The JSON is used as the assertion message, so a failure names its case.
            assertEquals(json, message, e.getMessage());
        }
    }
}
