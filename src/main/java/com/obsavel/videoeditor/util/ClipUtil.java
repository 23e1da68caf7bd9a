/*
 * Makes deep copies of clip and sound lists by serializing a list to bytes and reading it back, so
 * that later edits to the copies never reach the originals.
 */
package com.obsavel.videoeditor.util;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Deep copies of a project's lists, kept so that a tool screen can put them back on discard.
 */
public class ClipUtil {
    public static ArrayList<MediaClip> copyClipList(ArrayList<MediaClip> clips) {
        return copy(clips);
    }

    public static ArrayList<SoundEntity> copySoundList(ArrayList<SoundEntity> sounds) {
        return copy(sounds);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> ArrayList<T> copy(ArrayList<T> list) {
        // The copy is a full write and read in memory, so every element must be Serializable. Any
        // I/O or class failure is rethrown unchecked as IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            out.close();
            return (ArrayList<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("can't copy the list", e);
        }
    }
}
