/* Stand-in for the native video engine's clip kind (hl.productor.fxlib). */
package hl.productor.fxlib;

public enum MediaType {
    Video, Image
}
