package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * The transition into a clip: its list index and engine id (0 is none).
 */
public class FxTransEntityNew implements Serializable {
    private static final long serialVersionUID = 1L;
    public int index;
    public int transId;
}
