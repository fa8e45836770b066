/*
 * Declares an empty manager class with no fields or methods.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager;

public class AdManager {
}
