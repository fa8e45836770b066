package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.EditorApp;
import com.syletia.vimomodule.project.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor screen itself: opening, undo/redo, leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreatVideoEditorControllerTest {
  @Test
  public void opensWithTheNewProject() throws Exception {
    EditorApp e = EditorApp.open();
    e.app.screenshot("editor-1-open");
    assertTrue(e.top() instanceof GreatVideoEditorController);
  }
}
