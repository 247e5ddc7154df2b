/*
 * Robolectric tests cover the profile tab and the profile editing screens against a stub server
 * that keeps per-user fields. Each test logs in with one phone, acts through real clicks and
 * dialogs, and then polls the server's user record or call list, because saving happens
 * asynchronously. Avatar picks go through pickAvatar, which opens the album option and hands a
 * result Uri back to the activity. The Uri comes either from a file written by png or from a
 * content provider registered in the test. settle drains the main looper after every test so click
 * debounces do not carry over.
 */
package com.alretra.alretra.profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.AmentNameActivity;
import com.alretra.alretra.activity.SettingActivity;
import com.alretra.alretra.activity.SuggestionActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.activity.UserInforActivity;
import com.alretra.alretra.twoversionactivity.LoginActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile editing: avatar, gender, birthday and name, saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The account all tests log in as and whose server record they read.
     */
    private static final String PHONE = "13800000008";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication(), PHONE);
    }

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable
    }

    @Test
    public void profileTabShowsServerNameAndGuardsEntries() {
        // The name is set on the server before the main screen loads, so it can only come from the
        // server.
        server.user(PHONE).name = "Tom";
        ThirdMainActivity main = Robolectric.buildActivity(ThirdMainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        assertTrue(TestSupport.idleUntil(() -> {
            // The tab's layout may not be inflated yet, so a missing view counts as not ready
            // instead of failing.
            TextView name = main.findViewById(R.id.tv_name);
            return name != null && "Tom".contentEquals(name.getText());
        }, 10000));
        main.findViewById(R.id.rl_my_third_sugget).performClick();
        assertEquals(SuggestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idle();
        // Without an access token the order entry redirects to login, while suggestion and
        // settings open regardless.
        AllSPUtils.remove(main, "accessToken");
        main.findViewById(R.id.rl_my_third_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idle();
        main.findViewById(R.id.rl_my_third_set).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarGenderAndBirthdayAreSaved() throws Exception {
        UserInforActivity a = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TestSupport.idle();

        a.findViewById(R.id.rl_gender).performClick();
        // Picking "女" stores gender 2 on the server.
        Ui.clickInLatestDialog("女");
        TestSupport.idleUntil(() -> server.user(PHONE).gender == 2, 10000);
        assertEquals(2, server.user(PHONE).gender);

        a.findViewById(R.id.rl_birstday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is the fifth month; only the year is checked.
        picker.updateDate(2015, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> String.valueOf(server.user(PHONE).birth).startsWith("2015"), 10000));

        // Avatar from the gallery: the picked file is compressed and uploaded as the new head.
        pickAvatar(a, Uri.fromFile(png(a)));
        assertTrue(TestSupport.idleUntil(() -> server.user(PHONE).head != null, 8000));
    }

    /**
     * Writes the bytes of the embedded Base64 image to picked.png in the cache dir, replacing any
     * earlier copy, and returns the file.
     */
    private static File png(Activity a) throws Exception {
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        return png;
    }

    /** Picks the avatar from the album, which answers with the given picture. */
    private static void pickAvatar(UserInforActivity a, Uri picked) {
        // The permission is granted first so the album option starts the picker instead of asking
        // for it.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_user).performClick();
        Ui.clickInLatestDialog("从手机相册选择");
        // The picker's intent is answered with RESULT_OK and the given Uri as data, as an album
        // app would answer.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Drains the looper so the activity handles the result before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture provider that gives no file path for its pictures. */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"picked.png"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri it serves reports the PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarFromAProviderWithoutPathsIsSkippedAndFromDownloadsUploaded() throws Exception {
        UserInforActivity a = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TestSupport.idle();
        // Registers the provider under the authority used in the Uri below.
        Robolectric.setupContentProvider(NoPathProvider.class, "pictures.example");
        pickAvatar(a, Uri.parse("content://pictures.example/images/1"));
        TestSupport.idle();
        // With no path available no head upload is made, and the screen stays usable.
        assertTrue(server.calls("user/head").isEmpty());

        // Newer Downloads documents name the file in a "raw:" id.
        String downloads = "com.android.providers.downloads.documents";
        // Registering a provider with the documents interface filter makes the downloads authority
        // count as a documents provider, so the Uri below is handled as a document.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = downloads;
        provider.packageName = a.getPackageName();
        provider.name = "DownloadStorageProvider";
        shadowOf(a.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(a.getPackageManager()).addIntentFilterForProvider(new ComponentName(a.getPackageName(), provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id is "raw:" followed by the real file path, which is where the file is
        // read from.
        pickAvatar(a, DocumentsContract.buildDocumentUri(downloads, "raw:" + png(a).getPath()));
        assertTrue(TestSupport.idleUntil(() -> server.user(PHONE).head != null, 8000));
    }

    @Test
    public void anSmsUsersWeChatRowOffersTheBind() {
        UserInforActivity a = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        // The WeChat row's state depends on the loaded user info, so the test waits for that
        // request.
        assertTrue(TestSupport.idleUntil(() -> !server.calls("user/info").isEmpty(), 10000));
        TestSupport.idle();
        assertTrue(a.findViewById(R.id.rl_wechart).isClickable());
        a.findViewById(R.id.rl_wechart).performClick();
        Ui.clickInLatestDialog("确定");
        TestSupport.idle();
        // Confirming the bind on a device without WeChat ends in a toast instead of a login.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameIsEditedAndAnEmptyNameRefused() {
        UserInforActivity info = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TestSupport.idle();
        info.findViewById(R.id.rl_user_name).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(AmentNameActivity.class.getName(), open.getComponent().getClassName());

        AmentNameActivity a = Robolectric.buildActivity(AmentNameActivity.class, open).setup().get();
        EditText name = a.findViewById(R.id.et_name);
        // A name of only spaces counts as empty.
        name.setText("  ");
        a.findViewById(R.id.btn_save).performClick();
        TestSupport.idle();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal sends no update and keeps the screen open.
        assertTrue(server.calls("user/update").isEmpty());
        assertFalse(a.isFinishing());

        name.setText("Lily");
        a.findViewById(R.id.btn_save).performClick();
        // A valid name saves and closes the screen, and the update request carries the access
        // token.
        assertTrue(TestSupport.idleUntil(a::isFinishing, 10000));
        assertEquals("Lily", server.user(PHONE).name);
        assertNotNull(server.calls("user/update").get(0).token);
    }
}
