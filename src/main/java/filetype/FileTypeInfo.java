package filetype;

/**
 * What a file name tells of its content: the MIME type, the media category (4 video, 5 audio,
 * 6 image, 0 anything else) and the icon of that category.
 */
public final class FileTypeInfo {
    public final String mimeType;
    public final int category;
    public final int iconRes;

    /**
     * For an unknown extension, the MIME type is null and the icon is 0.
     */
    public FileTypeInfo(String mimeType, int category, int iconRes) {
        this.mimeType = mimeType;
        this.category = category;
        this.iconRes = iconRes;
    }
}
