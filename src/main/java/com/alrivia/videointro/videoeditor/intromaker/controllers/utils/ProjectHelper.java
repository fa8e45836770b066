/*
 * Turns album selections into editor clips and projects. createVisualClip maps each item's media
 * type to a clip type string, and both checkItems and createProject build clips that way.
 * checkItems tests that every item yields an available clip. createProject adds the available
 * clips to a new project and frames each one against the project's aspect ratio.
 * setMotionPhotoDuration retimes an existing motion-photo project inside a single begin/commit
 * update.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.utils;

import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.RectUtil;

import java.util.List;

public class ProjectHelper {
    public static boolean checkItems(List<AlbumMediaItem> items) {
        // Stops at the first item whose clip is null or unavailable; an empty list returns true.
        for (AlbumMediaItem item : items) {
            VisualClip clip = createVisualClip(item);

            if (clip == null || !clip.available()) {
                return false;
            }
        }

        return true;
    }

    public static Project createProject(List<AlbumMediaItem> items, String projectType, ProjectProperty property) {
        final Project project = Project.createNewWithType(projectType);
        // A null property falls back to a new default ProjectProperty.
        project.setProperties(property == null ? new ProjectProperty() : property);

        for(AlbumMediaItem item : items) {
            VisualClip clip = createVisualClip(item);

            // Items that yield no clip, or an unavailable one, are skipped without error, so the
            // project can end up with fewer clips than items.
            if(clip != null && clip.available()) {
                clip.mProjectPath = project.projectFolderPath();
                project.addClipNoUpdate(clip);

                // The canvas rect has height 1 and width equal to the project's aspect ratio, e.g.
                // 1.777... for 16:9. It is passed with the clip's original size to
                // RectUtil.rectAspectFill, and the result becomes the clip's rect.
                CGRect aspectRect = RectUtil.rectAspectFill(
                        CGRect.New(0f, 0f, project.getAspectRatio(), 1f),
                        clip.getOrgSize());
                clip.setRect(aspectRect);
            }
        }
        // Runs once, after the loop, since the clips were added with addClipNoUpdate.
        project.composeDefaultStructure();
        return project;
    }

    public static VisualClip createVisualClip(AlbumMediaItem item) {
        switch (item.mediaType) {
            case AlbumMediaItem.AlbumMediaType_Photo:
                return new VisualClip(item.id, item.path, "photo");
            case AlbumMediaItem.AlbumMediaType_Video:
                return new VisualClip(item.id, item.path, "video");
            case AlbumMediaItem.AlbumMediaType_Blank:
                return new VisualClip(item.id, item.path, "blank");
        }
        // Any media type other than photo, video or blank yields null.
        return null;
    }

    // Only photo clips can be created from a raw type string
    public static VisualClip createVisualClip(long id, String path, String type) {
        // A null type throws NullPointerException from the string switch.
        switch (type) {
            case "photo":
                return new VisualClip(id, path, type);
        }
        return null;
    }

    public static void setMotionPhotoDuration(Project project, CMTime duration) {
        // A null project, or a project of any other type, is left untouched.
        if(project != null && project.getType().equals(ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO())) {
            project.beginUpdate();
            CMTimeRange newTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), duration);
            // The project needs at least one visual clip; the first one gets a source range
            // starting at zero and lasting duration.
            project.getVisualClipList().get(0).setSourceTimeRange(newTimeRange);

            List<DecoData> decoDataList = project.getOverlayDecoDataList();
            for(DecoData deco : decoDataList) {
                if(deco instanceof OverlayDecoData) {
                    // Overlays span twice the duration: a duration of 3 seconds gives overlays
                    // from 0 to 6 seconds. Deco entries that are not OverlayDecoData keep their
                    // ranges.
                    deco.setTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), CMTime.Add(duration, duration)));
                }
            }
            project.commitUpdate();
        }
    }
}
