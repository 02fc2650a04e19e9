/*
 * Runs the account flows end to end. Each test drives the app's screens under Robolectric through
 * Host and checks the outcome both on screen and on the account server, which it also calls
 * directly over HTTP. The screen helpers (type, press, askCode, fieldError) act on views by id.
 * await polls a condition while running the main looper, so replies that the network code posts
 * back to it get handled. call, login, signUp and code exchange JSON with the server at mServer,
 * and each test uses a phone number no other test uses.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fenteto.smartpen.activity.ForgotPasswordActivity;
import com.fenteto.smartpen.activity.LoginActivity;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.activity.RegisteredActivity;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Accounts through the stand-in account server: sign up and log in from HomePageActivity, the
 * password screens, the field errors, and the nickname and picture in MainActivity's drawer.
 * The code a phone gets by text message is read from the server (GET sms).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Base URL of the server; call appends paths such as "login" or "sms?phoneNumbers=…" directly
     * to it.
     */
    private String mServer;

    @Before
    public void setUp() {
        // Started before each test so that call has a URL; Host.start also calls startForTests for
        // the app's own requests.
        mServer = StandInServer.startForTests();
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        String phone = "13900000001";
        // Host.click follows whatever the click opens and returns the activity in front, here the
        // sign-up screen.
        Activity register = Host.click(Host.start(Host.intent("HomePageActivity", null)), "btn_register");
        assertTrue(register instanceof RegisteredActivity);
        type(register, R.id.et_input_phone_num, phone);
        // Waits for the button to show its countdown, then reads the code the server holds for
        // this phone.
        askCode(register, R.id.tv_get_verification_code, " s until");
        type(register, R.id.et_verification_code, code(phone));
        type(register, R.id.et_input_password, "secret1");
        press(register, R.id.btn_register);
        // awaitShown follows into the next screen and moves the clock on 3 s before the intent is
        // read.
        Intent main = awaitShown(register).getIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(phone, main.getStringExtra("STRING"));
        // User id from the sign-up, kept to check that logging in later returns the same account.
        String userId = main.getStringExtra("BABY");

        // The new login screen comes up with the sign-up's phone and password already filled in,
        // as the next two asserts check.
        Activity login = Host.click(Host.start(Host.intent("HomePageActivity", null)), "btn_login");
        assertEquals(phone, text(login, R.id.et_input_phone_num));
        assertEquals("secret1", text(login, R.id.et_input_password));
        // The login screen shows a user-agreement dialog, and its positive button is pressed
        // before logging in.
        android.app.AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.user_protocol), shadowOf(agreement).getTitle());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        press(login, R.id.btn_login);
        // Only the started intent is taken here; Host.follow is not called for MainActivity.
        main = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(userId, main.getStringExtra("BABY"));
        assertEquals(phone, main.getStringExtra("STRING"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = "13900000002";
        signUp(phone, "secret2");
        LoginActivity login = (LoginActivity) Host.click(Host.start(Host.intent("HomePageActivity", null)), "btn_login");
        type(login, R.id.et_input_phone_num, phone);
        type(login, R.id.et_input_password, "secret3");
        press(login, R.id.btn_login);
        // The login button is enabled again once the reply has been handled, so this waits for the
        // refusal, whose text comes from the server.
        await(() -> login.btnLogin.isEnabled());
        assertTrue(Host.texts(login).contains("wrong password"));
        // Null means the refused login started no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void nicknameAndPictureAreStoredOnTheServer() throws Exception {
        String phone = "13900000003";
        signUp(phone, "secret4");
        Activity login = Host.click(Host.start(Host.intent("HomePageActivity", null)), "btn_login");
        type(login, R.id.et_input_phone_num, phone);
        type(login, R.id.et_input_password, "secret4");
        press(login, R.id.btn_login);
        // Waits for the start request before following, because Host.click would follow before the
        // server answered.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = Host.follow();
        // Right after login, the drawer shows the phone number as the nickname.
        assertEquals(phone, text(main, R.id.tv_nick_name));

        Host.click(main, "iv_goto_myself");
        Host.click(main, "tv_nick_name");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_nickname)).setText("Elevenchars");
        // "Elevenchars" has 11 characters, one over the 1 to 10 limit, so confirming only shows
        // the length toast.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(main.getString(R.string.valid_length_is_one_ten_characters), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_input_nickname)).setText("Ann");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The drawer text changes only after the server has answered, and a fresh login confirms
        // that the server stored the nickname.
        await(() -> text(main, R.id.tv_nick_name).equals("Ann"));
        assertEquals("Ann", login(phone, "secret4").getAsJsonObject("data").get("nick").getAsString());

        // the gallery gives a picture, the crop screen writes its square where the app asked
        Host.click(main, "civ_head_pic");
        // The photo choice starts the gallery for a result; the test answers as the gallery would,
        // with the Uri of a PNG it wrote.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File picked = new File(main.getCacheDir(), "picked.png");
        writeImage(picked);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the app starts a crop screen with EXTRA_OUTPUT; the test writes a PNG to
        // that path and returns RESULT_OK.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        writeImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // headImg in preferences fills in once the upload has been answered. Its URL must match
        // the login data and serve exactly the bytes of the app's local picture file.
        await(() -> !SpUtils.getString(main, "headImg").isEmpty());
        String url = SpUtils.getString(main, "headImg");
        assertEquals(url, login(phone, "secret4").getAsJsonObject("data").get("headImg").getAsString());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(UserUtil.getBitmapFile().toPath()), in.readAllBytes());
        }
        // Last, the drawer picture must have been loaded through Glide.
        await(() -> ((ImageView) main.findViewById(R.id.civ_head_pic)).getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String phone = "13900000004";
        signUp(phone, "oldpass1");
        // Opens the login screen, then its find-password link.
        Activity forgot = Host.click(Host.click(Host.start(Host.intent("HomePageActivity", null)), "btn_login"), "tv_find_password");
        assertTrue(forgot instanceof ForgotPasswordActivity);
        type(forgot, R.id.et_input_phone_num, phone);
        askCode(forgot, R.id.tv_get_verification_code, " s until");
        type(forgot, R.id.et_verification_code, code(phone));
        type(forgot, R.id.et_input_password, "newpass1");
        // The forgot-password screen's submit button has the id btn_register.
        press(forgot, R.id.btn_register);
        await(forgot::isFinishing);
        // The screen finishes, and follow ends it and returns the login screen under it.
        assertTrue(Host.follow() instanceof LoginActivity);
        later();
        // A code of 0 in the login reply means the new password was accepted.
        assertEquals(0, login(phone, "newpass1").get("code").getAsInt());
    }

    @Test
    public void findPasswordChecksTheCodeThenSetsANewOne() throws Exception {
        String phone = "13900000005";
        signUp(phone, "oldpass2");
        // Starts FindPasswordActivity directly, with the phone as its STRING extra, which fills
        // the phone field.
        Activity find = Host.start(Host.intent("FindPasswordActivity", "STRING=" + phone));
        assertEquals(phone, text(find, R.id.et_input_phone_num));
        askCode(find, R.id.tv_get_verification_code, "秒");
        String code = code(phone);
        // Picks a code that is sure to be wrong: "000000", or "111111" when "000000" is the real
        // code.
        type(find, R.id.et_input_verification_code, code.equals("000000") ? "111111" : "000000");
        press(find, R.id.btn_next);
        // After a wrong code, the screen stays on step one and shows the code-error toast.
        assertEquals(find.getString(R.string.verification_code_error), toast(find));
        type(find, R.id.et_input_verification_code, code);
        press(find, R.id.btn_next);
        Host.idle();
        // After a correct code, the second fragment (index 1) is step two; Host.idle first lets
        // the fragment transaction run.
        View step2 = ((FragmentActivity) find).getSupportFragmentManager().getFragments().get(1).getView();
        ((TextView) step2.findViewById(R.id.et_input_first_pwd)).setText("newpass2");
        ((TextView) step2.findViewById(R.id.et_input_second_pwd)).setText("newpass2");
        // iv_no_view switches the first password field to plain text, which the next assert checks
        // through its transformation method.
        step2.findViewById(R.id.iv_no_view).performClick();
        Host.idle();
        assertTrue(((TextView) step2.findViewById(R.id.et_input_first_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        step2.findViewById(R.id.btn_next).performClick();
        // The success layout becomes visible once the server has answered the reset.
        await(() -> step2.findViewById(R.id.ll_reset_success).getVisibility() == View.VISIBLE);
        assertEquals(0, login(phone, "newpass2").get("code").getAsInt());
    }

    @Test
    public void signUpShowsEachFieldError() throws Exception {
        String phone = "13900000006";
        Activity register = Host.click(Host.start(Host.intent("HomePageActivity", null)), "btn_register");
        // Each fieldError call presses sign-up and reads the dialog for the fields as they stand;
        // with everything empty, the phone error comes first.
        assertEquals(register.getString(R.string.phoneIsEmpty), fieldError(register));
        // Ten digits, one fewer than the 11-digit number used next, fails the phone format check.
        type(register, R.id.et_input_phone_num, "1390000000");
        assertEquals(register.getString(R.string.phoneError), fieldError(register));
        type(register, R.id.et_input_phone_num, phone);
        assertEquals(register.getString(R.string.codeIsEmpty), fieldError(register));
        type(register, R.id.et_verification_code, "123456");
        // "short" has five characters, below the six the password needs.
        type(register, R.id.et_input_password, "short");
        assertEquals(register.getString(R.string.password_is_no_less_than_six), fieldError(register));
        type(register, R.id.et_input_password, "secret6");
        // Every field passes the screen's own checks, so the request reaches the server. The
        // server's refusal text is shown and no screen starts.
        press(register, R.id.btn_register);
        await(() -> Host.texts(register).contains("wrong verification code"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** The message of the dialog the sign-up button shows for the fields as they are. */
    private static String fieldError(Activity register) {
        press(register, R.id.btn_register);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so that the next fieldError reads the dialog of its own press.
        dialog.dismiss();
        return message;
    }

    private static String toast(Activity activity) {
        // Reads the text from tv_msg in the toast's custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private static void askCode(Activity activity, int id, String countdown) throws InterruptedException {
        // press only runs the main looper, so the countdown check goes through await.
        press(activity, id);
        await(() -> text(activity, id).contains(countdown));
    }

    /** The code the server sent to the phone by text message. */
    private String code(String phone) throws Exception {
        // GET sms returns the code sent to that phone in the "message" field.
        return call("GET", "sms?phoneNumbers=" + phone, null).get("message").getAsString();
    }

    private void signUp(String phone, String password) throws Exception {
        JsonObject sms = new JsonObject();
        sms.addProperty("phoneNumbers", phone);
        JsonObject o = new JsonObject();
        o.addProperty("userPhone", phone);
        o.addProperty("userPass", password);
        // POST sms returns the code it sends in "message", so signUp can register without the
        // screens; the assert stops the test early if registration fails.
        o.addProperty("randomCode", call("POST", "sms", sms).get("message").getAsString());
        assertEquals(0, call("POST", "register", o).get("code").getAsInt());
    }

    /**
     * Returns the whole reply; tests read "code" (0 when accepted) or fields under "data".
     */
    private JsonObject login(String phone, String password) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("userPhone", phone);
        o.addProperty("userPass", password);
        return call("POST", "login", o);
    }

    private JsonObject call(String method, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(mServer + path).openConnection();
        c.setRequestMethod(method);
        // Only calls with a body write one as JSON; GET sms passes null and opens no output
        // stream.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException for an HTTP error status, so such a reply fails the
        // test.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void writeImage(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 60x60 image; PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view whose answer comes from the server (Host.click would follow before it came). */
    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs only the main looper; activities started by the click are left for awaitStarted or
        // awaitShown.
        Host.idle();
    }

    /** The activity the screen starts once the server has answered. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek waits without taking the start; getNextStartedActivity then takes its intent off
        // the list.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen that the finished one opened once the server answered, a few seconds later. */
    private static Activity awaitShown(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // follow shows the started activity and ends the finished one before the clock moves on.
        Activity shown = Host.follow();
        later();
        return shown;
    }

    /** The clock goes on a few seconds (the code's countdown with it). */
    private static void later() {
        // Robolectric's main looper runs tasks only when told to; idleFor runs everything due
        // within the next 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 30 s of real time.
        long end = System.currentTimeMillis() + 30000;
        // Idles before the first check so that work already posted counts. Each loop then sleeps
        // 20 ms, letting background threads such as HTTP calls progress, and idles again to run
        // what they posted.
        Host.idle();
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline has passed.
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(20);
            Host.idle();
        }
    }
}
