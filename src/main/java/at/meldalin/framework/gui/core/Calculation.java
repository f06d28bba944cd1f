/*
 * Static image helpers that share no state. The resamplers and the rotator read source pixels with
 * getRGB, remap the indices into a new int array and wrap it with createRGBImage. Alongside them
 * are a grey gradient generator, a reader that pulls an embedded JPEG thumbnail out of a stream,
 * and AMMS-based JPEG resizing that runs only when hasAMMS allows it. getCaptureSupport turns
 * system properties into a readable capability summary.
 */
package at.meldalin.framework.gui.core;

import at.meldalin.framework.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.lcdui.Image;

public class Calculation
  {
    /**
     * Nearest-neighbour resampling that samples the centre of each destination cell, with source
     * row = srcH*(2y+1)/(2*dH); 100 rows scaled to 10 read rows 5, 15, … 95, and columns are
     * chosen the same way. Only one source row is fetched per destination row, into buffer. The
     * result is opaque, and any exception gives null.
     */
    public static Image scale2(Image srcImg, int dWidth, int dHeight)
      {
        try
          {
            int srcScaleX = srcImg.getWidth();
            int srcScaleY = srcImg.getHeight();

            int buffer[] = new int[srcScaleX];
            int pix[] = new int[dWidth * dHeight];
            int srcLine;
            int destX;
            for (int y = 0; y < dHeight; y++)
              {
                srcLine = (srcScaleY * (2 * y + 1)) / (2 * dHeight);
                if (srcLine != -1)
                  {
                    srcImg.getRGB(buffer, 0, srcScaleX, 0, srcLine, srcScaleX, 1);
                  }
                for (int x = 0; x < dWidth; x++)
                  {
                    destX = (srcScaleX * (2 * x + 1)) / (2 * dWidth);
                    pix[y * dWidth + x] = buffer[destX];
                  }
              }
            return Image.createRGBImage(pix, dWidth, dHeight, false);
          }
        catch (Exception e)
          {
            e.printStackTrace();
            return null;
          }
      }

    /**
     * Integer step plus error-accumulator resampling in both directions over the full ARGB pixel
     * array; the result is created without alpha.
     */
    public static Image scale2alt(Image image, int w2, int h2)
      {
        int pixs[] = new int[image.getWidth() * image.getHeight()];

        image.getRGB(pixs, 0, image.getWidth(), 0, 0, image.getWidth(), image
            .getHeight());

        int pixd[] = new int[w2 * h2];
        // Height 10, h2 4: h/h2 is 2, so xrec is one row width and yrec is 2, and the destination
        // rows read source rows 0, 2, 5, 7.
        int xrec = image.getHeight() / h2 * image.getWidth() - image.getWidth();
        int yrec = image.getHeight() % h2;
        // xstep and xrest are the whole and remainder parts of width/w2, and xe carries the
        // horizontal remainder. Width 10, w2 4: xstep 2, xrest 2, so a row reads columns
        // 0, 2, 5, 7.
        int xstep = image.getWidth() / w2;
        int xrest = image.getWidth() % w2;
        int p = 0;
        int q = 0;
        int ye = 0;

        for (int y2 = h2; y2 > 0;)
          {
            int xe = 0;
            for (int x2 = w2; x2 > 0;)
              {
                pixd[p++] = pixs[q];
                xe += xrest;
                q += xstep;
                if (xe >= w2)
                  {
                    xe -= w2;
                    ++q;
                  }
                --x2;
              }
            // Each row's inner loop advances q by w2*xstep + xrest, exactly one source row. xrec
            // skips the rest of the h/h2 rows, and yrec adds an extra row whenever its error
            // reaches h2.
            q += xrec;
            ye += yrec;
            if (ye >= h2)
              {
                ye -= h2;
                q += image.getWidth();
              }
            --y2;
          }
        return Image.createRGBImage(pixd, w2, h2, false);
      }

    /**
     * Floor-based nearest neighbour: destination row y reads source row y*oldH/destH and column x
     * reads x*oldW/destW, so the top-left source pixel is always taken. Width 100 to 40: x = 1
     * reads column 2. Unlike the two methods above, the result keeps the source alpha.
     */
    public static Image scale(Image oldImg, int destWidth, int destHeight)
      {
        int x, y;
        int oldWidth = oldImg.getWidth();
        int oldHeight = oldImg.getHeight();

        int[] oldRgbData = new int[oldWidth * oldHeight];
        Image img;
        oldImg.getRGB(oldRgbData, 0, oldWidth, 0, 0, oldWidth, oldHeight);

        int[] newRgbData = new int[destWidth * destHeight];
        int oldBaseIndex = 0;
        int newBaseIndex = 0;

        for (y = 0; y < destHeight; y++)
          {
            newBaseIndex = y * destWidth;
            oldBaseIndex = (y * oldHeight) / destHeight * oldWidth;

            for (x = 0; x < destWidth; x++)
              {
                newRgbData[newBaseIndex + x] = oldRgbData[oldBaseIndex
                    + x * oldWidth / destWidth];
              }
          }

        img = Image.createRGBImage(newRgbData, destWidth, destHeight, true);
        return img;

      }

    /**
     * Rotates by rewriting pixel indices one source row at a time. For 90, row i, column j goes to
     * row j, column h-1-i of an h-wide result, so the top row becomes the right column
     * (clockwise). For 270 it goes to row w-1-j, column i (counter-clockwise). Any other angle
     * reverses the pixel order, a 180 turn. Width and height swap for 90 and 270, and alpha is
     * kept.
     */
    public static Image rotateImage(Image image, int angle)
      {
        // basic manual image rotation
        int w = image.getWidth();
        int h = image.getHeight();
        int rData[] = new int[w];
        int pixData180[] = new int[w * h];
        int counterPix = 0;
        for (int i = 0; i < h; i++)
          {
            image.getRGB(rData, 0, w, 0, i, w, 1);
            for (int j = 0; j < w; j++)
              {
                if (angle == 90)
                  {
                    pixData180[(h - i - 1) + j * h] = rData[j];
                  }
                else if (angle == 270)
                  {
                    pixData180[i + h * (w - j - 1)] = rData[j];
                  }
                else
                  {
                    pixData180[w * h - (i * w + j) - 1] = rData[j];
                  }
              }
          }

        if (angle == 90 || angle == 270)
          return Image.createRGBImage(pixData180, h, w, true);
        else
          return Image.createRGBImage(pixData180, w, h, true);
      }

    /**
     * Builds a readable line from the system properties supports.<type>.capture,
     * supports.recording, <type>.encodings and <type>.snapshot.encodings, and reports recording
     * and snapshot details only when capture is present. For "video" with capture and recording
     * set but no video.encodings, the result is "video capture supported, recording not supported
     * for this media format". A blank snapshot property still counts, because only null is tested
     * there.
     */
    public static final String getCaptureSupport(String type)
      {
        StringBuffer sb = new StringBuffer(type);
        String supported = null;
        if ((supported = System.getProperty("supports." + type + ".capture")) != null
            && !supported.trim().equals(""))
          {
            sb.append(" capture supported");
            String isSupported = System.getProperty("supports.recording");
            if (isSupported != null && !isSupported.trim().equals(""))
              {
                String encodings = System.getProperty(type + ".encodings");
                if (encodings != null && !encodings.trim().equals(""))
                  {
                    sb.append(", recording supported to ");
                    sb.append(encodings);
                  }
                else
                  sb.append(", recording not supported for this media format");
              }
            else
              {
                sb.append(", recording not supported");
              }
            isSupported = null;
            isSupported = System.getProperty(type + ".snapshot.encodings");
            if (isSupported != null)
              {
                sb.append(", snapshots supported to ");
                sb.append(isSupported);
              }
          }
        else
          {
            sb.append(" capture not supported");
          }
        return sb.toString();
      }

    /**
     * Extracts the embedded thumbnail from a JPEG stream. It returns null when the first two bytes
     * are not FF D8, when no second FF D8 appears within 25 KB or before the stream ends, or on
     * any error. The stream is closed on the normal paths.
     */
    public static final Image getThumbFromFile(InputStream fis)
      {
        if (fis == null)
          return null;
        final int MAX_THUMB_BUFFER = (25 * 1024);
        byte[] buffer = new byte[MAX_THUMB_BUFFER];
        byte[] plainbuffer = new byte[1];
        byte act = 0;
        byte last = 0;
        int count = 0;
        int filled = 0;
        try
          {
            // The two leading bytes are tested for the FF D8 start marker; an empty stream leaves
            // zero in plainbuffer and fails the test.
            fis.read(plainbuffer);
            last = plainbuffer[0];
            fis.read(plainbuffer);
            act = plainbuffer[0];
            count = 0;
            if (isJPEG(last, act))
              {
                // skip to the embedded thumbnail's start-of-image marker (FF D8)
                act = 0;
                // Each pass skips bytes until an FF (byte value -1) and then reads the byte after
                // it; passes repeat until that byte is D8. count covers only the bytes skipped in
                // the inner loop and is capped at 25 KB.
                do
                  {
                    while (act != -1)
                      {
                        fis.read(plainbuffer);
                        act = plainbuffer[0];
                        count++;
                        if (count > MAX_THUMB_BUFFER)
                          {
                            fis.close();
                            return null;
                          }
                      }
                    // a stream that ends after FF leaves FF in the buffer: no thumbnail
                    if (fis.read(plainbuffer) == -1)
                      {
                        fis.close();
                        return null;
                      }
                    act = plainbuffer[0];
                  }
                while ((act & 0xFF) != 216);
                // The marker consumed by the scan is written back, so the copy starts with FF D8
                // as a JPEG decoder expects.
                filled++;
                buffer[0] = -1;
                filled++;
                buffer[1] = act;

                // copy until the end-of-image marker (FF D9)
                act = 0;
                // Same two-step scan as above, but every byte is stored; it stops once the byte
                // after an FF is D9, which is also stored, so the copy ends with FF D9.
                do
                  {
                    while (act != -1)
                      {
                        fis.read(plainbuffer);
                        act = plainbuffer[0];
                        buffer[filled++] = act;
                      }
                    fis.read(plainbuffer);
                    act = plainbuffer[0];
                    buffer[filled++] = act;
                  }
                while ((act & 0xFF) != 217);
                // imagebuf holds exactly the filled bytes from FF D8 to FF D9, so createImage sees
                // only the thumbnail.
                byte[] imagebuf = new byte[filled];
                buffer[filled] = -1;
                System.arraycopy(buffer, 0, imagebuf, 0, filled);
                Image ret = null;
                try
                  {
                    ret = javax.microedition.lcdui.Image.createImage(imagebuf, 0,
                        imagebuf.length);
                  }
                catch (Exception e)
                  {
                    // A decode failure is logged, and null is returned after the stream is closed.
                    Debug.appenderror(" createImg " + e.toString());
                  }
                fis.close();
                return ret;
              }
            fis.close();
          }
        catch (Exception e)
          {
            Debug.appenderror(" getThumbFromFile " + e.toString());
          }
        return null;
      }

    /**
     * Resizes JPEG data through an AMMS MediaProcessor. The supported input types are logged
     * first. The processor then reads the stream, with -1 passed as its length, writes to an
     * in-memory buffer, and scales to width by height through its ImageTransformControl.
     * complete() blocks until processing ends, and the output bytes are decoded. Missing AMMS or
     * any exception gives null and leaves the input stream open.
     */
    public static Image resizeImage(InputStream jpegImageData, int width,
        int height)
      {
        // check if we use amms
        if (hasAMMS())
          {
            try
              {
                String[] encodings = GlobalManager.getSupportedMediaProcessorInputTypes();
                if (encodings != null)
                  {
                    for (int i = 0; i < encodings.length; i++)
                      {
                        Debug.appenddebug(encodings[i]);
                      }
                  }

                MediaProcessor mp = GlobalManager.createMediaProcessor("image/jpeg");
                mp.setInput(jpegImageData, -1);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                mp.setOutput(out);
                ImageTransformControl effect = (ImageTransformControl) mp.getControl("javax.microedition.amms.control.imageeffect.ImageTransformControl");
                effect.setTargetSize(width, height, 0);
                effect.setEnforced(true);
                effect.setEnabled(true);
                mp.complete();
                jpegImageData.close();
                return Image.createImage(out.toByteArray(), 0, out.size());
              }
            catch (Exception e)
              {
                Debug.appenderror("resImg:" + e.getMessage() + " no mediaprocessor");
                return null;
              }
          }
        else
          {
            Debug.appenddebug("no amms!");
            return null;
          }
      }

    /**
     * True when the two bytes form the JPEG start-of-image marker FF D8; both are masked with 0xFF
     * because Java bytes are signed, so FF arrives as -1.
     */
    public static final boolean isJPEG(byte b1, byte b2)
      {
        if ((b1 & 0xFF) == (255))
          {
            if ((b2 & 0xFF) == (216))
              {
                return true;
              }
          }
        return false;
      }

    /**
     * Fills each row with one grey level rising linearly from 0 on the top row to rgb on the
     * bottom row. The level is copied into the blue, green and red bytes, so rgb acts as a single
     * 0–255 channel value, and the result is opaque. rgb 255 and h 5 give rows 0, 63, 127, 191,
     * 255. h must be at least 2 because the divisor is h-1.
     */
    public static final Image colorGradiant(int rgb, int w, int h)
      {
        int pixdata[] = new int[w * h];
        int val, buffer;
        for (int j = 0; j < h; j++)
          {
            val = rgb * j / (h - 1);
            buffer = (val) | val << 8 | val << 16;
            for (int i = 0; i < w; i++)
              {
                pixdata[j * w + i] = buffer;
              }
          }
        return Image.createRGBImage(pixdata, w, h, false);
      }

    /**
     * True only when microedition.amms.version is exactly "1.0"; any other version string counts
     * as no AMMS.
     */
    public static final boolean hasAMMS()
      {
        if (System.getProperty("microedition.amms.version") != null
            && System.getProperty("microedition.amms.version").equals("1.0"))
          return true;
        else
          return false;
      }

  }
