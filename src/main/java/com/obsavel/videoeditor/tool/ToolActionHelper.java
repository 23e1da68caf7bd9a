package com.obsavel.videoeditor.tool;

/**
 * Hook the material lists keep for tool actions on their rows; it asks nothing of its users.
 */
public class ToolActionHelper {
}
