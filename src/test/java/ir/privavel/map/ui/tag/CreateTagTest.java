/*
 * Drives the tag editing screen against a local test server. Each test signs a user in, opens the
 * screen with a point and a type extra, answers the media picker with a prepared result, fills the
 * title and submits. The created tag is then read back through the repository's own-tag list, so
 * assertions check what the server stored rather than what the screen shows.
 */
package ir.privavel.map.ui.tag;

import static ir.privavel.map.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.SignedIn;
import ir.privavel.map.model.list.MaptexTagList;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.tag.modify.ModifyTagActivity;
import ir.zallenex.sdk_services.models.MaptexTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateTagTest {

    private MapRepository repository;

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
        // Read access to storage is granted up front so the gallery path is not stopped by a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The repository belongs to the same user the screen runs as, so the own-tag list it
        // returns holds the tags the screen created.
        repository = SignedIn.user("golnar");
    }

    /** Opens the tag screen as the home screen does, and takes one photo with the camera. */
    private ModifyTagActivity withPhoto(String type) {
        // A 40 by 30 bitmap is passed under the "data" extra, the form in which a camera capture
        // returns its thumbnail.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        return picked(type, 0, new Intent().putExtra("data", photo));
    }

    /** Opens the tag screen as the home screen does, and answers the chosen picker (camera, gallery) with the result. */
    private ModifyTagActivity picked(String type, int picker, Intent result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyTagActivity.class)
                .putExtra("LATITUDE", 35.7005).putExtra("LONGITUDE", 51.4202).putExtra("type", type);
        ModifyTagActivity screen = Robolectric.buildActivity(ModifyTagActivity.class, intent).setup().get();
        // Tapping the upload label shows a chooser dialog; the item index selects the source, 0
        // for the camera as withPhoto uses it and 1 for the gallery.
        screen.findViewById(R.id.tag_upload_media_text).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(picker);
        // The picker was started for a result, so its own request intent is fed back to the screen
        // along with RESULT_OK and the prepared data.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        return screen;
    }

    private MaptexTag created(ModifyTagActivity screen, String title) {
        ((EditText) screen.findViewById(R.id.tag_title_edit)).setText(title);
        screen.findViewById(R.id.tag_submit_btn).performClick();
        // Saving is asynchronous; the screen finishing marks success, after which the first tag of
        // page 0 is taken as the new one because each test starts from a fresh app and server.
        until(screen::isFinishing);
        return ((MaptexTagList) Await.value(repository.getOwnTagList(0))).getTags().get(0);
    }

    @Test
    public void anOwnTagIsCreatedWithItsUploadedPhoto() {
        MaptexTag tag = created(withPhoto("tag"), "کارگاه");
        assertEquals("کارگاه", tag.title);
        assertEquals(1, tag.mediaIDs.size());
        // The recorded media id must match the embedded media object, which shows that the upload
        // and the tag are linked.
        assertEquals(tag.mediaIDs.get(0), tag.medias.get(0).id);
        // Coordinates are stored with the latitude first.
        assertEquals(35.7005, tag.geometry.coordinates.get(0), 1e-9);
    }

    @Test
    public void aPublicTagIsCreated() {
        MaptexTag tag = created(withPhoto("addPlace"), "نانوایی سنگک");
        // Opening the screen with the "addPlace" type is expected to produce a public tag.
        assertTrue(tag.isPublic);
        assertEquals(1, tag.medias.size());
    }

    @Test
    public void aGalleryPictureWithoutAFileIsLeftOut() {
        for (String type : new String[]{"tag", "addPlace"}) {
            // The content URI resolves to no file here, so for both types the screen must refuse
            // with the empty-file toast instead of submitting.
            ModifyTagActivity screen = picked(type, 1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            ((EditText) screen.findViewById(R.id.tag_title_edit)).setText("پارک");
            screen.findViewById(R.id.tag_submit_btn).performClick();
            assertEquals(screen.getString(R.string.file_empty_error), Await.toast());
        }
    }

    @Test
    public void aMissingTitleIsRefusedBeforeAnyRequest() {
        ModifyTagActivity screen = withPhoto("tag");
        screen.findViewById(R.id.tag_submit_btn).performClick();
        // With no title the field shows an error, the screen stays open, and the server still
        // lists no tags.
        assertNotNull(((EditText) screen.findViewById(R.id.tag_title_edit)).getError());
        assertFalse(screen.isFinishing());
        assertTrue(((MaptexTagList) Await.value(repository.getOwnTagList(0))).getTags().isEmpty());
    }
}
