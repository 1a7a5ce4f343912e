/*
 * Covers the feedback conversation page along two paths. Sending text walks from the main page
 * through More to the Feedback row, then checks the empty-text toast, a successful send that
 * clears the box and reloads the web view, a failure once the active network is removed, the
 * Refresh reload and Back. Sending a picture starts from the launcher with the EnterFeedback extra
 * and goes through the read-storage permission request. It then feeds gallery results from a
 * content provider whose single row names the file in pickedPath. The uploaded image is fetched
 * back from the conversation page and compared byte for byte with the written file.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }

    /** The file the fake gallery's DATA column names. */
    static String pickedPath;

    /** Feedback text: main page -> More -> Feedback row; send, empty refusal, core error, Refresh, Back. */
    @Test
    public void sendText() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        TestSupport.pump(600); // the main page's 500 ms tap guard
        main.findViewById(R.id.button_more_wrap).performClick();
        // Robolectric records started activities without running them, so the More page is built
        // from the intent the main page recorded.
        Activity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.pump(100);
        RecyclerView list = (RecyclerView) more.findViewById(R.id.listView);
        View row = null;
        // Scans every bound row rather than stopping at the first match, so with duplicate titles
        // the last one wins; row stays null if none matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.cell_title);
            if (title != null && title.getText().toString().equals("Feedback")) row = list.getChildAt(i);
        }
        // performClick returns true only if a click listener ran, so this also fails when the row
        // has no listener.
        assertTrue("the Feedback row", row != null && row.performClick());
        PageFeedback page = Robolectric.buildActivity(PageFeedback.class, shadowOf(more).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        TestSupport.pumpUntil("the page to load", () -> web.getLastLoadedUrl() != null);
        String url = web.getLastLoadedUrl();
        assertEquals(UiProcessApi.FcGoApiGetFeedbackUrl(), url);
        // A new conversation's page holds the No messages yet. placeholder.
        assertTrue(get(url).contains("No messages yet."));

        EditText box = (EditText) page.findViewById(R.id.input_message);
        // An empty box is refused with a toast before anything is sent.
        page.findViewById(R.id.sendButton).performClick();
        assertEquals("Please input some content.", ShadowToast.getTextOfLatestToast());
        box.setText("Hello from the test <3");
        page.findViewById(R.id.sendButton).performClick();
        TestSupport.pumpUntil("the send", () -> "Send success.".equals(ShadowToast.getTextOfLatestToast()));
        // After success the box is cleared and the web view reloaded once; the sent text appears
        // HTML-escaped, so <3 shows as &lt;3.
        assertEquals("", box.getText().toString());
        assertEquals(1, web.getReloadInvocations());
        assertTrue(get(url).contains("<div class='msg'>Hello from the test &lt;3</div>"));

        // The core's error reaches the error HUD; the box keeps the text.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity"))
                .setActiveNetworkInfo(null);
        // With the active network info removed, this send fails with a network-unreachable error.
        box.setText("second");
        page.findViewById(R.id.sendButton).performClick();
        // String.valueOf turns a missing toast into the text null instead of throwing from
        // contains.
        TestSupport.pumpUntil("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("network is unreachable"));
        assertEquals("second", box.getText().toString());

        page.findViewById(R.id.refresh_wrap).performClick();
        // Refresh reloads without sending, taking the count from 1 to 2; the failed send did not
        // reload.
        assertEquals(2, web.getReloadInvocations());
        // Back is found by its label, since the test does not look it up by id.
        click(page.getWindow().getDecorView(), "Back");
        assertTrue(page.isFinishing());
    }

    /** Feedback picture: opened through the splash with EnterFeedback; permission, gallery pick, upload. */
    @Test
    public void sendPicture() throws Exception {
        // The EnterFeedback extra, carried from the splash into the main page, makes the main page
        // start the feedback page on its own shortly after starting.
        Intent fromSplash = TestSupport.startFromLauncher(new Intent().putExtra("EnterFeedback", true));
        MainActivity main = TestSupport.openMainPage(fromSplash);
        TestSupport.pump(100);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PageFeedback.class.getName(), opened.getComponent().getClassName());
        PageFeedback page = Robolectric.buildActivity(PageFeedback.class, opened).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        TestSupport.pumpUntil("the page to load", () -> web.getLastLoadedUrl() != null);
        ShadowActivity shadow = shadowOf(page);
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};

        click(page.getWindow().getDecorView(), "Picture");
        // Without the permission, the first Picture tap only requests READ_EXTERNAL_STORAGE; the
        // next started activity is the permission request, not a gallery pick.
        assertEquals(perm[0], shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction()); // no pick yet
        // The callback is called directly with a denial, which only shows a toast.
        page.onRequestPermissionsResult(123, perm, new int[]{PackageManager.PERMISSION_DENIED}); // the user refuses
        assertEquals("Can not send without the Permission.", ShadowToast.getTextOfLatestToast());
        // The permission is granted in the shadow application before the granted result, so the
        // page's own permission check agrees with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        page.onRequestPermissionsResult(123, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
        click(page.getWindow().getDecorView(), "Picture"); // already held: the gallery opens directly
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Writes a real 4x4 PNG into the cache directory, so the upload has a readable file and
        // the returned bytes can be compared.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        pickedPath = image.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        // The page resolves the picked URI through Gallery, reads the DATA column to get
        // pickedPath, and uploads that file.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        TestSupport.pumpUntil("the upload", () -> "Send Success".equals(ShadowToast.getTextOfLatestToast()));
        // The reloaded conversation embeds the upload as an img tag; its src is fetched and must
        // match the written file byte for byte.
        Matcher img = Pattern.compile("<img src='([^']+)'").matcher(get(web.getLastLoadedUrl()));
        assertTrue(img.find());
        try (InputStream in = new URL(img.group(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }

        // A picked file that can't be read gives no "url": the error HUD.
        pickedPath = image.getPath() + ".missing";
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/2")));
        // The parse failure's own text is shown, so the toast begins with the JSONException class
        // name.
        TestSupport.pumpUntil("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("org.json.JSONException"));

        // A gallery row without a file path: the error HUD, and the page stays.
        pickedPath = null;
        // With a null path the page shows its message at once, with no pumping, as nothing is
        // uploaded.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/3")));
        assertEquals("Can not read the picture.", ShadowToast.getTextOfLatestToast());
    }

    /** A gallery whose rows name pickedPath in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * onCreate returns true so the provider counts as loaded; query ignores its arguments and
         * returns one row holding the current pickedPath, even when that is null.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{pickedPath});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The write methods do nothing, as the page only reads from the gallery.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the view showing text (a text view or a button). */
    private static boolean click(View view, String text) {
        // Depth-first: a TextView whose text matches is clicked and its click result returned;
        // otherwise children are tried in order until one click succeeds. Returns false if nothing
        // matches or the matching view has no listener.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String get(String url) throws Exception {
        // Reads the whole response and decodes it as UTF-8; try-with-resources closes the stream
        // even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
