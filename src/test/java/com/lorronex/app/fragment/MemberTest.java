/*
 * Robolectric tests of the member flow: the login form in MainActivity's section 4, the settings
 * screen, its edit screens and the login cache. Every `new AuthenicationManager()` sees the same
 * cache, so a login cached by `loggedIn` or by the form is visible to every later screen and
 * check. The helpers work on whichever dialog Robolectric recorded last. An alert has to be read
 * before `closeDialog` dismisses it, and closed before the next `awaitAlert`, because otherwise
 * the wait would match the old alert, which is still showing. Several tests stop or destroy the
 * activities before the server answers, to show that the answers still change the cache and
 * dialogs.
 */
package com.lorronex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.LiveContentActivityTest;
import com.lorronex.app.activity.MainActivity;
import com.lorronex.app.activity.SettingActivity;
import com.lorronex.app.dao.AuthenicationCollectionDao;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.HttpManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * Each test runs against this rule's server; some tests call `after()` and `restartWith()` on
     * it so that requests fail or answers change.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads the text of the message view of the most recent dialog; it needs a dialog with an
     * `android.R.id.message` view, otherwise the cast result is null and the call fails.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void awaitAlert() {
        // Both conditions must hold, so a dialog that was shown earlier and has since been
        // dismissed does not end the wait.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void closeDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dismissal and whatever the button posted before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void login(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.etUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // For empty fields the alert appears during this click, which is why the test reads it
        // with no wait; answers from the server arrive later and need `awaitAlert` or `waitFor`.
        activity.findViewById(R.id.btnLoginConfirm).performClick();
    }

    /** Logs in through the app's own service and manager, as a login on another screen would. */
    private static void loggedIn(String username, String password) throws Exception {
        // `execute()` runs the request on the calling thread, and `body()` is the parsed answer.
        // Caching it through a fresh manager makes every screen built afterwards treat the member
        // as logged in.
        AuthenicationCollectionDao dao = HttpManager.getInstance().getService().authenication(username, password).execute().body();
        new AuthenicationManager().setDao(dao);
    }

    @Test
    public void emptyFieldsAskForThemAndGoodCredentialsOpenTheSettings() {
        // Section 4 of MainActivity shows the login form.
        MainActivity activity = LiveChannelFragmentTest.section(4);
        login(activity, "", "");
        // Empty fields are rejected locally, before any request, so nothing reaches the cache.
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", dialogMessage());
        assertTrue(new AuthenicationManager().isCacheEmpty());

        login(activity, "somchai", "pass1234");
        // The good login's answer arrives asynchronously. `peek...` waits without consuming the
        // started intent, and the following `get...` consumes it.
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A successful login is what fills the cache.
        assertFalse(new AuthenicationManager().isCacheEmpty());
    }

    @Test
    public void refusedLoginsClearTheirFieldsShowTheServersMessageAndCacheNothing() {
        MainActivity activity = LiveChannelFragmentTest.section(4);
        EditText username = activity.findViewById(R.id.etUsername);
        EditText password = activity.findViewById(R.id.etPassword);
        // A wrong password keeps the username, empties the password field and focuses it, so only
        // the password has to be typed again.
        login(activity, "somchai", "wrong");
        awaitAlert();
        assertEquals("รหัสผ่านไม่ถูกต้อง", dialogMessage());
        assertEquals("somchai", username.getText().toString());
        assertEquals("", password.getText().toString());
        assertTrue(password.hasFocus());
        assertTrue(new AuthenicationManager().isCacheEmpty());
        // Closed so that the next `awaitAlert` waits for the new answer instead of matching this
        // alert, which would still be showing.
        closeDialog();

        // An unknown username empties and focuses the username field instead.
        login(activity, "nobody", "pass1234");
        awaitAlert();
        assertEquals("ไม่พบชื่อผู้ใช้นี้", dialogMessage());
        assertEquals("", username.getText().toString());
        assertTrue(username.hasFocus());
        closeDialog();

        // This account is refused although its password is accepted by the form; the cache stays
        // empty here too.
        login(activity, "malee", "pass5678");
        awaitAlert();
        assertEquals("บัญชีนี้ถูกระงับการใช้งาน", dialogMessage());
        assertTrue(new AuthenicationManager().isCacheEmpty());
    }

    @Test
    public void aCachedLoginGoesStraightToSettingsAndTheirResultDecidesWhereToReturn() throws Exception {
        // The login is cached before MainActivity is built, so opening section 4 during `setup()`
        // starts SettingActivity right away instead of showing the form.
        loggedIn("somchai", "pass1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", 4)).setup();
        MainActivity activity = controller.get();
        Intent setting = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());

        // `RESULT_OK` keeps MainActivity open on the login form, and `RESULT_CANCELED` with a null
        // intent finishes it. This is how the settings' result picks where the user returns.
        shadowOf(activity).receiveResult(setting, Activity.RESULT_OK, new Intent());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.etUsername));
        shadowOf(activity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    private SettingActivity settings() {
        // `setup()` drives the activity through create, start and resume, so its load of the
        // member's details starts here.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsShowTheMemberAndATokenUsedElsewhereEndsThem() throws Exception {
        loggedIn("somchai", "pass1234");
        SettingActivity activity = settings();
        TextView name = activity.findViewById(R.id.etName);
        assertEquals("สมชาย ใจดี", name.getText().toString());
        assertEquals("081-234-5678", ((TextView) activity.findViewById(R.id.etPhone)).getText().toString());
        // Settings shows a dialog while it loads. Waiting until that dialog is no longer showing
        // leaves the next `awaitAlert` free to match only the reload's answer.
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // another device logs in with the same account
        HttpManager.getInstance().getService().authenication("somchai", "pass1234").execute();
        LiveContentActivityTest.tapMenu(activity, R.id.action_reload);
        awaitAlert();
        assertTrue(new AuthenicationManager().isCacheEmpty());
        closeDialog();
        // After a refused token the cache is cleared, and closing the alert finishes settings with
        // `RESULT_OK`. By the previous test, that leaves MainActivity on the login form.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private Fragment top(SettingActivity activity) {
        // Idling first commits pending fragment transactions, so the lookup returns the fragment
        // now on screen and not the one being replaced.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void editsGoToTheServerAndReturnToTheSettings() throws Exception {
        loggedIn("somchai", "pass1234");
        SettingActivity activity = settings();
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.etPhone).performClick();
        assertTrue(top(activity) instanceof UpdatePhoneFragment);
        EditText phone = top(activity).getView().findViewById(R.id.etPhone);
        // The edit screen starts from the digits alone, while the settings row shows
        // `081-234-5678` with dashes.
        assertEquals("0812345678", phone.getText().toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        top(activity).getView().findViewById(R.id.btnLoginConfirm).performClick();
        // Confirming an unchanged value opens no new dialog, so the latest dialog is still the
        // same object and nothing was sent.
        assertTrue(progress == ShadowDialog.getLatestDialog());

        phone.setText("");
        top(activity).getView().findViewById(R.id.btnLoginConfirm).performClick();
        // An empty value is rejected locally and its alert is read with no wait.
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", dialogMessage());
        closeDialog();

        phone.setText("0899999999");
        top(activity).getView().findViewById(R.id.btnLoginConfirm).performClick();
        awaitAlert();
        assertEquals("แก้ไขข้อมูลเรียบร้อย", dialogMessage());
        closeDialog();
        // A saved edit shows a success alert, and closing it brings back SettingFragment.
        assertTrue(top(activity) instanceof SettingFragment);

        activity.findViewById(R.id.etAddress).performClick();
        EditText address = top(activity).getView().findViewById(R.id.etAddress);
        // The address is typed with a `\n` line break. The member data cached after the reload
        // holds `\r\n` in its place.
        address.setText("1 ถนนใหม่\nกรุงเทพฯ");
        top(activity).getView().findViewById(R.id.btnLoginConfirm).performClick();
        awaitAlert();
        closeDialog();

        LiveContentActivityTest.tapMenu(activity, R.id.action_reload);
        // The reload fetches the member again; waiting for the new phone number shows the edit
        // reached the server.
        ServerRule.waitFor(() -> ((TextView) activity.findViewById(R.id.etPhone)).getText().toString().equals("0899999999"));
        assertEquals("1 ถนนใหม่\r\nกรุงเทพฯ", new AuthenicationManager().getDao().getDao().getMemberAddress());

        // the closed edit screens left nothing on the back stack
        activity.onBackPressed();
        // Back finishes the activity at once, which holds only if the closed edit screens left no
        // back-stack entries.
        assertTrue(activity.isFinishing());
    }

    private void confirm(SettingActivity activity) {
        // Each edit screen uses the `btnLoginConfirm` id for its confirm button.
        top(activity).getView().findViewById(R.id.btnLoginConfirm).performClick();
    }

    @Test
    public void answersThatArriveAfterTheUserLeftStillTakeEffect() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", 4)).setup();
        login(main.get(), "somchai", "pass1234");
        // MainActivity is stopped before the login answer arrives, and SettingActivity is still
        // started for a result.
        main.pause().stop();
        ServerRule.waitFor(() -> shadowOf(main.get()).peekNextStartedActivityForResult() != null);

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // In each row, the first id is the settings field to tap, and the rest are the fields to
        // fill in the edit screen that opens. For the password row these are the old password, the
        // new one and its confirmation.
        int[][] edits = {{R.id.etName, R.id.etName}, {R.id.etEmail, R.id.etEmail}, {R.id.etPhone, R.id.etPhone},
                {R.id.etPassword, R.id.etPasswordOld, R.id.etPasswordNew, R.id.etPasswordNewConfirm}};
        for (int[] edit : edits) {
            activity.findViewById(edit[0]).performClick();
            for (int i = 1; i < edit.length; i++) {
                // the member's own password, so that the password edit is accepted too
                ((EditText) top(activity).getView().findViewById(edit[i])).setText("pass1234");
            }
            confirm(activity);
            // Stopped before the answer comes; the success alert still appears. The activity is
            // resumed before the alert is closed, because closing it changes fragments.
            controller.pause().stop();
            awaitAlert();
            assertEquals("แก้ไขข้อมูลเรียบร้อย", dialogMessage());
            controller.restart().resume();
            closeDialog();
        }

        // back from another app, the address edit can still be sent
        activity.findViewById(R.id.etAddress).performClick();
        // The address edit screen outlives a stop and restart and can still send its value.
        controller.pause().stop().restart().resume();
        ((EditText) top(activity).getView().findViewById(R.id.etAddress)).setText("2 ถนนใหม่");
        confirm(activity);
        awaitAlert();
        closeDialog();

        // an edit closed with Up before its answer comes
        activity.findViewById(R.id.etAddress).performClick();
        ((EditText) top(activity).getView().findViewById(R.id.etAddress)).setText("3 ถนนใหม่");
        confirm(activity);
        // Up closes the edit screen before its answer. The later reload still shows `3 ถนนใหม่`,
        // so the request was not cancelled.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(top(activity) instanceof SettingFragment);
        LiveContentActivityTest.tapMenu(activity, R.id.action_reload);
        ServerRule.waitFor(() -> ((TextView) activity.findViewById(R.id.etAddress)).getText().toString().equals("3 ถนนใหม่"));

        // a token refused after the settings closed is still dropped
        HttpManager.getInstance().getService().authenication("somchai", "pass1234").execute();
        LiveContentActivityTest.tapMenu(activity, R.id.action_reload);
        // Settings is destroyed right after the reload that the server will refuse. The wait
        // proves the refusal still clears the cache.
        controller.pause().stop().destroy();
        ServerRule.waitFor(() -> new AuthenicationManager().isCacheEmpty());
    }

    @Test
    public void failuresAfterTheUserLeftOnlyTellOfThemselves() throws Exception {
        // From this call the requests fail, and the test waits for the `errorIO` toast for them.
        server.after();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", 4)).setup();
        String errorIO = main.get().getString(R.string.errorIO);
        login(main.get(), "somchai", "pass1234");
        main.pause().stop();
        // The failed login shows its toast even though MainActivity was stopped before the
        // failure.
        ServerRule.waitFor(() -> errorIO.equals(ShadowToast.getTextOfLatestToast()));

        // The server is restarted so that the cached login and the first load of settings succeed;
        // `after()` then makes the later requests fail again.
        server.restartWith();
        loggedIn("somchai", "pass1234");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.after();

        ShadowToast.reset();
        LiveContentActivityTest.tapMenu(activity, R.id.action_reload);
        // Taken right after the tap, this is the reload's progress dialog; the failure must
        // dismiss it as well as show the toast.
        Dialog progress = ShadowDialog.getLatestDialog();
        ServerRule.waitFor(() -> errorIO.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        int[][] edits = {{R.id.etPhone, R.id.etPhone},
                {R.id.etPassword, R.id.etPasswordOld, R.id.etPasswordNew, R.id.etPasswordNewConfirm}};
        for (int[] edit : edits) {
            // The toast record is reset so this edit's failure cannot be confused with the one
            // before.
            ShadowToast.reset();
            activity.findViewById(edit[0]).performClick();
            for (int i = 1; i < edit.length; i++) {
                ((EditText) top(activity).getView().findViewById(edit[i])).setText("changed");
            }
            confirm(activity);
            controller.pause().stop();
            // Each failed edit reports only the `errorIO` toast, even though the activity was
            // stopped.
            ServerRule.waitFor(() -> errorIO.equals(ShadowToast.getTextOfLatestToast()));
            controller.restart().resume();
            activity.onBackPressed();
        }
    }

    @Test
    public void aPasswordNeedsTheOldOneAndTwoEqualNewOnes() throws Exception {
        loggedIn("somchai", "pass1234");
        SettingActivity activity = settings();
        ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.etPassword).performClick();
        Fragment edit = top(activity);
        ((EditText) edit.getView().findViewById(R.id.etPasswordOld)).setText("wrong");
        ((EditText) edit.getView().findViewById(R.id.etPasswordNew)).setText("new1");
        ((EditText) edit.getView().findViewById(R.id.etPasswordNewConfirm)).setText("new2");
        edit.getView().findViewById(R.id.btnLoginConfirm).performClick();
        assertEquals("รหัสยืนยันไม่ตรงกัน กรุณากรอกใหม่", dialogMessage());
        closeDialog();

        ((EditText) edit.getView().findViewById(R.id.etPasswordNewConfirm)).setText("new1");
        edit.getView().findViewById(R.id.btnLoginConfirm).performClick();
        awaitAlert();
        assertEquals("รหัสผ่านเดิมไม่ถูกต้อง", dialogMessage());
    }

    @Test
    public void theManagerCachesOnSetAndClearsOnlyTheCache() {
        AuthenicationManager manager = new AuthenicationManager();
        assertTrue(manager.isCacheEmpty());
        // A new manager starts with no cache and a null dao.
        assertNull(manager.getDao());
        manager.setDao(new AuthenicationCollectionDao());
        assertFalse(manager.isCacheEmpty());
        AuthenicationManager restored = new AuthenicationManager();
        // The saved state carries the dao into a new manager.
        restored.onRestoreInstanceState(manager.onSaveInstanceState());
        assertNotNull(restored.getDao());
        manager.clearCache();
        assertTrue(manager.isCacheEmpty());
        // `clearCache` empties only the shared cache; this manager still returns its dao, while a
        // new manager sees an empty cache.
        assertNotNull(manager.getDao());
        assertTrue(new AuthenicationManager().isCacheEmpty());
    }
}
