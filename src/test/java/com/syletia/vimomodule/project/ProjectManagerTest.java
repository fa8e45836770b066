/*
 * Tests that projects survive being saved and reopened, converted from older saved versions, and
 * that ProjectProperty survives serialization. setUp points the transition manager and the
 * ProjectCompat singleton at the module context before each test; newProject builds the same small
 * two-clip project each time. Each check is made against what was written to disk: a fresh
 * ProjectManager or Project.loadByName reads the files back. The upgrade test first saves, then
 * edits the saved plist by hand, then runs the converter, and only then loads.
 */
package com.syletia.vimomodule.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    @Before
    public void setUp() {
        // TransitionManager is set up again before every test with the module context, ahead of
        // ProjectCompat.
        TransitionManager.INSTANCE.setup(VimoModuleInfo.context);
        // an app started by an earlier test leaves its own context (and files folder) behind
        ProjectCompat.shared().setup(VimoModuleInfo.context);
    }

    /**
     * Builds a project of two blank clips at aspect ratio type 0, which the first test reads back
     * as an aspect ratio of 1. It calls commitUpdate before returning it.
     */
    static Project newProject() {
        AlbumMediaItem blank = new AlbumMediaItem();
        // The one blank item is put in the list twice, and the loaded project has two visual
        // clips.
        blank.mediaType = AlbumMediaItem.AlbumMediaType_Blank;
        ProjectProperty property = new ProjectProperty();
        property.mAspectRatioType = 0;
        Project project = ProjectHelper.createProject(Arrays.asList(blank, blank), ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), property);
        project.commitUpdate();
        return project;
    }

    @Test
    public void createsSavesListsAndLoadsAProject() {
        Project project = newProject();
        // Sets a one-second dissolve at nanosecond timescale on the first clip; after reloading,
        // it is read back as that clip's end transition.
        project.setTransition(project.getVisualClipList().get(0), "transition_dissolve", CMTime.NewWithSeconds(1f, 1000000000L));
        ProjectManager manager = new ProjectManager();
        manager.saveProject(project, true);

        // A second manager is built so that the count and the project come from the list and files
        // the first one wrote, not from memory.
        ProjectManager reopened = new ProjectManager();
        assertEquals(1, reopened.getProjectCount());
        Project loaded = reopened.projectAtIndex(0);
        assertEquals(project.getName(), loaded.getName());
        assertEquals(2, loaded.getVisualClipList().size());
        assertEquals("transition_dissolve", loaded.getVisualClipList().get(0).getEndTransition().getType());
        assertEquals(project.getProperties(), loaded.getProperties());
        assertEquals(1f, loaded.getAspectRatio(), 0f);
        // Compare returning 0 means both durations are the same span of time, even if value and
        // timescale are written differently.
        assertEquals(0, CMTime.Compare(project.getDuration(), loaded.getDuration()));
    }

    /** A list file cut short, as when the app stops while saving it, leaves the projects' folders alone. */
    @Test
    public void unreadableListKeepsTheProjectFolders() throws Exception {
        Project project = newProject();
        new ProjectManager().saveProject(project, true);
        // The list file lives at PROJECT_LIST_PATH resolved under the project root by
        // projectFullPath.
        File list = new File(Project.projectFullPath(ProjectManager.PROJECT_LIST_PATH));
        byte[] bytes = Files.readAllBytes(list.toPath());
        // Keeps only the first half of the bytes, so the list can no longer be parsed.
        Files.write(list.toPath(), Arrays.copyOf(bytes, bytes.length / 2));

        // Building a manager is what reads the list; the instance is dropped, and only its effect
        // on the disk is checked.
        new ProjectManager();
        assertTrue(new File(project.projectFolderPath()).isDirectory());
    }

    /** 7 -> 8 -> 9: text decos get the attributed-text keys, transitions their new names. */
    @Test
    public void upgradesAnOlderProject() throws Exception {
        Project project = newProject();
        project.save();
        // The project information file sits inside the project's own folder and is read as a plist
        // dictionary.
        File file = new File(project.projectCompPath(ProjectKey.INSTANCE.getPROJECT_INFORMATION_FILE()));
        NSDictionary root = (NSDictionary) PropertyListParser.parse(file);
        // Marks the file as version 7 and writes old names in three places: the property's
        // transition type, the first clip's transition, and a text deco that has only plain Text
        // and FontName keys.
        root.put("version", 7);
        ((NSDictionary) root.get("Property")).put("TransitionType", "Transition_Fade");
        NSDictionary clip = (NSDictionary) ((NSArray) root.get("visual_clip_data_list")).objectAtIndex(0);
        ((NSDictionary) clip.get("transition")).put("Type", "Transition_SlideToLeft");
        NSDictionary text = new NSDictionary();
        text.put("Type", "text");
        text.put("Text", "Hi");
        text.put("FontName", "Default");
        root.put("overlay_deco_data_list", new NSArray(text));
        FileUtil.writeNSObjectToFile(root, file.getPath());

        // The conversion returns true and rewrites the file in place, so the load that follows
        // sees version 9.
        assertTrue(ProjectCompat.shared().checkAndConvertProjectInfo(project.getName()));
        Project loaded = Project.loadByName(project.getName());
        assertEquals(9, loaded.getVersion());
        assertEquals("transition_fade", loaded.getProperties().mTransitionType);
        // Transition_SlideToLeft becomes transition_slide_from_right, not just a lower-case copy
        // of its name.
        assertEquals("transition_slide_from_right", loaded.getVisualClipList().get(0).getEndTransition().getType());
        TextDecoData deco = (TextDecoData) loaded.getOverlayDecoDataList().get(0);
        assertEquals("Hi", deco.mAttrText.getText());
        assertEquals("Default", deco.mAttrText.getDefaultAttribute().mFontName);
        // The old dictionary holds no alignment, so centre alignment is what the upgrade supplies.
        assertEquals(com.syletia.vimomodule.VMTextEngine.VMAttrText.VLLO_ALIGN_CENTER, deco.mAttrText.getHorizontalAlignment());

        // a version 8 file whose property lacks the transition type cannot be converted
        root = (NSDictionary) PropertyListParser.parse(file);
        // Re-reads the converted file and sets its version back to 8.
        root.put("version", 8);
        ((NSDictionary) root.get("Property")).remove("TransitionType");
        FileUtil.writeNSObjectToFile(root, file.getPath());
        // With TransitionType removed, the conversion reports false; a project name with no file
        // also gives false.
        assertFalse(ProjectCompat.shared().checkAndConvertProjectInfo(project.getName()));
        assertFalse(ProjectCompat.shared().checkAndConvertProjectInfo("no_such_project"));
    }

    @Test
    public void propertyKeepsItsValuesThroughSaveCopyAndDefaults() {
        ProjectProperty p = new ProjectProperty();
        // Type 7 is the ratio 2.35, as checked below.
        p.mAspectRatioType = 7;
        p.mBgColor = new com.syletia.vimomodule.utils.ColorInfo(0xFF336699);
        p.mPhotoDuration = CMTime.NewWithSeconds(3f, 1000000000L);
        // Builds a second property from the first one's plist representation, as a round trip.
        ProjectProperty loaded = new ProjectProperty(p.representation());
        assertEquals(p, loaded);
        assertEquals(p, p.copy());
        // TransitionType is never set here, yet the representation holds transition_none.
        assertEquals("transition_none", p.representation().get("TransitionType").toString());
        // Changing loaded's colour makes the two differ, which shows that loaded has its own
        // ColorInfo and does not share p's.
        loaded.mBgColor.setARGBColor(0xFF000000);
        assertNotEquals(p, loaded);
        assertEquals(2.35f, ProjectProperty.aspectRatioValueForType(7), 1e-6f);

        // After makeToDefault, p equals a newly built property again.
        assertNotEquals(p, new ProjectProperty());
        p.makeToDefault();
        assertEquals(p, new ProjectProperty());
    }
}
