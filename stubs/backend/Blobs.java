package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Placeholder files of the backend stand-in (see BackendServer): the images, SVG icons, fonts and
 * documents the app downloads are generated here, small and plain, the kind chosen by the file
 * name's extension. The colour of an image comes from the path, so different files look different.
 */
final class Blobs {

    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private Blobs() {
    }

    static String ext(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String contentType(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            // A .webp name gets the type image/png here rather than the registered image/webp, and
            // forPath likewise returns PNG bytes for it, so a client that checks the bytes against
            // the extension sees a PNG.
            case "webp": return "image/png";
            case "svg": return "image/svg+xml";
            case "ttf": return "font/ttf";
            case "otf": return "font/otf";
            case "pdf": return "application/pdf";
            case "json": return "application/json";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    /** A placeholder for the path, or null when the extension names no kind of file served here. */
    static Blob forPath(String path, boolean imageWhenUnknown) {
        String ext = ext(path);
        Color c = colorOf(path);
        switch (ext) {
            case "png": case "webp": return new Blob("image/png", image(c, "png"));
            case "jpg": case "jpeg": return new Blob("image/jpeg", image(c, "jpg"));
            case "gif": return new Blob("image/gif", image(c, "gif"));
            case "svg": return new Blob("image/svg+xml", svg(c));
            case "ttf": case "otf": return new Blob(contentType(ext), font(path.substring(path.lastIndexOf('/') + 1)));
            case "pdf": return new Blob("application/pdf", pdf());
            case "txt": return new Blob("text/plain; charset=utf-8", path.getBytes(StandardCharsets.UTF_8));
            case "html": case "htm": return new Blob("text/html; charset=utf-8",
                    ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            case "json": return new Blob("application/json", "{}".getBytes(StandardCharsets.UTF_8));
            case "zip": return new Blob("application/zip", lottieZip()); // onboarding animations (OnBoardingActivityN)
            default:
                return imageWhenUnknown ? new Blob("image/png", image(c, "png")) : null;
        }
    }

    static Color colorOf(String path) {
        int h = path.hashCode();
        return new Color(64 + ((h >> 16) & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + (h & 0x7f));
    }

    static byte[] image(Color c, String format) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] svg(Color c) {
        String hex = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
        return ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\" viewBox=\"0 0 24 24\">"
                + "<rect x=\"2\" y=\"2\" width=\"20\" height=\"20\" fill=\"" + hex + "\"/></svg>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A Lottie archive (LottieAnimationView.setAnimationFromUrl reads application/zip as one): an empty 1 s animation. */
    static byte[] lottieZip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("data.json"));
            zip.write(("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"nm\":\"placeholder\","
                    + "\"ddd\":0,\"assets\":[],\"layers\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] pdf() {
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ a minimal TrueType font

    /** A TrueType font with two glyphs (.notdef as a box, and an empty space), named after the file. */
    static byte[] font(String fileName) {
        String family = fileName.replaceAll("\\.(ttf|otf)$", "");
        if (family.isEmpty()) {
            family = "Placeholder";
        }
        Map<String, byte[]> t = new TreeMap<>();
        t.put("OS/2", os2());
        t.put("cmap", cmap());
        t.put("glyf", glyf());
        t.put("head", head());
        t.put("hhea", hhea());
        t.put("hmtx", bytes(500, 0, 250, 0));
        t.put("loca", bytes(0, 18, 18));
        t.put("maxp", maxp());
        t.put("name", name(family));
        t.put("post", post());
        int n = t.size();
        int offset = 12 + 16 * n;
        ByteBuffer dir = ByteBuffer.allocate(offset);
        int pow = Integer.highestOneBit(n);
        dir.putInt(0x00010000).putShort((short) n).putShort((short) (pow * 16))
                .putShort((short) (31 - Integer.numberOfLeadingZeros(pow))).putShort((short) (n * 16 - pow * 16));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> e : t.entrySet()) {
            byte[] d = e.getValue();
            dir.put(e.getKey().getBytes(StandardCharsets.US_ASCII)).putInt(checksum(d)).putInt(offset + body.size()).putInt(d.length);
            body.write(d, 0, d.length);
            while (body.size() % 4 != 0) {
                body.write(0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(dir.array(), 0, dir.capacity());
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static byte[] bytes(int... shorts) {
        ByteBuffer b = ByteBuffer.allocate(shorts.length * 2);
        for (int v : shorts) {
            b.putShort((short) v);
        }
        return b.array();
    }

    private static int checksum(byte[] d) {
        int sum = 0;
        for (int i = 0; i < d.length; i += 4) {
            int v = 0;
            for (int k = 0; k < 4; k++) {
                v = (v << 8) | (i + k < d.length ? d[i + k] & 0xff : 0);
            }
            sum += v;
        }
        return sum;
    }

    private static byte[] head() {
        ByteBuffer b = ByteBuffer.allocate(54);
        b.putInt(0x00010000).putInt(0x00010000).putInt(0).putInt(0x5F0F3CF5).putShort((short) 0x000B)
                .putShort((short) 1000).putLong(0).putLong(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) 500).putShort((short) 700)
                .putShort((short) 0).putShort((short) 8).putShort((short) 2).putShort((short) 0).putShort((short) 0);
        return b.array();
    }

    private static byte[] hhea() {
        return bytes(1, 0, 800, -200, 0, 500, 0, 0, 500, 1, 0, 0, 0, 0, 0, 0, 0, 2);
    }

    private static byte[] maxp() {
        return bytes(1, 0, 2, 4, 1, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private static byte[] glyf() {
        // One contour: the rectangle (0,0) (500,0) (500,700) (0,700); the second glyph is empty.
        ByteBuffer b = ByteBuffer.allocate(36);
        b.putShort((short) 1).putShort((short) 0).putShort((short) 0).putShort((short) 500).putShort((short) 700)
                .putShort((short) 3).putShort((short) 0)
                .put((byte) 1).put((byte) 1).put((byte) 1).put((byte) 1)
                .putShort((short) 0).putShort((short) 500).putShort((short) 0).putShort((short) -500)
                .putShort((short) 0).putShort((short) 0).putShort((short) 700).putShort((short) 0);
        return b.array();
    }

    private static byte[] cmap() {
        // Format 4 with the space (glyph 1) and the closing 0xFFFF segment.
        return bytes(0, 1, 3, 1, 0, 12,
                4, 32, 0, 4, 4, 1, 0,
                0x20, 0xFFFF, 0, 0x20, 0xFFFF, (1 - 0x20) & 0xFFFF, 1, 0, 0);
    }

    private static byte[] name(String family) {
        String[] values = {family, "Regular", family, family.replaceAll("[^A-Za-z0-9-]", "")};
        int[] ids = {1, 2, 4, 6};
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        ByteBuffer recs = ByteBuffer.allocate(6 + 12 * ids.length);
        recs.putShort((short) 0).putShort((short) ids.length).putShort((short) (6 + 12 * ids.length));
        for (int i = 0; i < ids.length; i++) {
            byte[] v = (values[i].isEmpty() ? "Placeholder" : values[i]).getBytes(StandardCharsets.UTF_16BE);
            recs.putShort((short) 3).putShort((short) 1).putShort((short) 0x0409).putShort((short) ids[i])
                    .putShort((short) v.length).putShort((short) strings.size());
            strings.write(v, 0, v.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(recs.array(), 0, recs.capacity());
        byte[] s = strings.toByteArray();
        out.write(s, 0, s.length);
        return out.toByteArray();
    }

    private static byte[] post() {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(0x00030000).putInt(0).putShort((short) -100).putShort((short) 50).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
        return b.array();
    }

    private static byte[] os2() {
        ByteBuffer b = ByteBuffer.allocate(78);
        b.putShort((short) 0).putShort((short) 500).putShort((short) 400).putShort((short) 5).putShort((short) 0);
        for (int i = 0; i < 10; i++) {
            b.putShort((short) 100);
        }
        b.putShort((short) 0);
        b.put(new byte[10]);
        b.putInt(1).putInt(0).putInt(0).putInt(0);
        b.put("NONE".getBytes(StandardCharsets.US_ASCII));
        b.putShort((short) 0x40).putShort((short) 0x20).putShort((short) 0x20)
                .putShort((short) 800).putShort((short) -200).putShort((short) 0)
                .putShort((short) 800).putShort((short) 200);
        return b.array();
    }
}
