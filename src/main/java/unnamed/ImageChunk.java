package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image between the text lines of a TextPanel.
 */
final class ImageChunk {
    public Image image;

    ImageChunk(Image image) {
        this.image = image;
    }
}
