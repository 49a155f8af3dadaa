// Stand-in for the app's backend (not available here): OSS upload credentials, file uploads and downloads, and generated seed media.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.Api;
import stubserver.StubServer.Call;

/**
 * The OSS stand-in: STS-style upload credentials, PUT uploads, GET of stored files, and seed media
 * (score pages, avatars, screenshots as PNG; voice notes as WAV) drawn on first request.
 *
 * Upload with PUT /oss/BUCKET/OBJECT (or path style PUT /BUCKET/OBJECT for the app's two buckets);
 * the file is then at GET http://HOST/oss/BUCKET/OBJECT. Any other PUT /OBJECT (the OSS SDK's form
 * for an endpoint given by IP) goes to the default bucket and is read back at GET /OBJECT.
 */
final class FileHandlers {

    static final String DEFAULT_BUCKET = "vfun-video-1";
    private static final Set<String> BUCKETS = new HashSet<String>(Arrays.asList("vfun-video-1", "vfun-error-1"));
    /**
     * Uploads over 20 MB are refused with 413 in this stub, whereas a single OSS PutObject accepts
     * objects up to 5 GB.
     */
    private static final int MAX_UPLOAD = 20 * 1024 * 1024;
    private static final Pattern SECONDS = Pattern.compile("-(\\d+)s\\.wav$");
    private static final Map<String, byte[]> GENERATED = new ConcurrentHashMap<String, byte[]>();

    private FileHandlers() {
    }

    static void register(Map<String, Api> routes) {
        routes.put("image/aliOssTokenService/getAliOssToken", FileHandlers::ossToken);
    }

    /** No body. Credentials valid for an hour, plus where to upload (AliOssTokenBean.AliOssToken). */
    static JsonObject ossToken(Call c) {
        String securityToken = c.store.randomHex(48);
        Instant expires = Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS);
        c.store.ossTokens.put(securityToken, expires.toEpochMilli());
        String endpoint = "http://" + c.host() + "/oss";
        return c.ok(Call.obj("accessKeyId", "STS.stub" + c.store.randomHex(12),
                "accessKeySecret", c.store.randomHex(30), "securityToken", securityToken,
                "expiration", DateTimeFormatter.ISO_INSTANT.format(expires),
                "endpoint", endpoint, "bucket", DEFAULT_BUCKET,
                "urlPrefix", endpoint + "/" + DEFAULT_BUCKET + "/"));
    }

    static boolean isFilePath(String path) {
        return path.startsWith("oss/") || path.startsWith("media/") || BUCKETS.contains(firstSegment(path));
    }

    /** PUT: stores the body under bucket/object and answers with its URL. */
    static void upload(StubServer server, HttpExchange exchange, String path) throws IOException {
        String key = objectKey(path);
        if (key == null) {
            StubServer.log("PUT", path, 404);
            StubServer.sendJson(exchange, 404, Call.envelope(404, "上传路径应为 /oss/<bucket>/<object>", null));
            return;
        }
        // This stub checks only that a given x-oss-security-token is known and unexpired. It never
        // verifies the request signature and accepts a PUT that carries no token at all, unlike
        // OSS, which rejects unsigned or wrongly signed requests with 403.
        String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        if (token != null && !token.isEmpty()) {
            Long expires;
            synchronized (server.store()) {
                expires = server.store().ossTokens.get(token);
            }
            if (expires == null || expires < System.currentTimeMillis()) {
                StubServer.log("PUT", path, 403);
                StubServer.sendJson(exchange, 403, Call.envelope(403, "上传凭证无效或已过期", null));
                return;
            }
        }
        byte[] bytes = StubServer.readAll(exchange.getRequestBody(), MAX_UPLOAD);
        if (bytes == null) {
            StubServer.log("PUT", path, 413);
            StubServer.sendJson(exchange, 413, Call.envelope(413, "文件过大", null));
            return;
        }
        Store.StoredFile file = new Store.StoredFile();
        file.bytes = bytes;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // The type implied by the object name's extension wins over the request's Content-Type
        // header, which is used only for unknown extensions. OSS instead keeps the Content-Type
        // sent with the upload and infers one from the extension only when none is given.
        file.contentType = contentType(key);
        if (file.contentType.equals("application/octet-stream") && type != null && !type.isEmpty()) {
            file.contentType = type;
        }
        synchronized (server.store()) {
            server.store().files.put(key, file);
        }
        String bucket = key.substring(0, key.indexOf('/'));
        String object = key.substring(key.indexOf('/') + 1);
        String url = "http://" + server.host(exchange) + "/oss/" + encodePath(key);
        exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        exchange.getResponseHeaders().set("x-oss-request-id", server.store().randomHex(24));
        StubServer.log("PUT", path, 200);
        // A successful upload here answers with a JSON envelope giving the URL, bucket, object and
        // size, whereas OSS PutObject returns an empty body and reports the result in headers such
        // as ETag.
        StubServer.sendJson(exchange, 200, Call.envelope(200, "上传成功",
                Call.obj("url", url, "bucket", bucket, "object", object, "size", bytes.length)));
    }

    /** GET/HEAD of an uploaded file or of generated seed media. */
    static void download(StubServer server, HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        if (path.startsWith("media/")) {
            byte[] media = media(path);
            if (media != null) {
                StubServer.log(method, path, 200);
                StubServer.send(exchange, 200, contentType(path), media);
                return;
            }
        } else {
            String key = objectKey(path);
            Store.StoredFile file = null;
            if (key != null) {
                synchronized (server.store()) {
                    file = server.store().files.get(key);
                }
            }
            if (file != null) {
                StubServer.log(method, path, 200);
                StubServer.send(exchange, 200, file.contentType, file.bytes);
                return;
            }
        }
        // Every error in this stub, whether a bad path, token, size or missing object, comes back
        // as a JSON envelope, while OSS reports errors such as a missing object as XML documents
        // carrying an error code.
        StubServer.log(method, path, 404);
        StubServer.sendJson(exchange, 404, Call.envelope(404, "文件不存在", null));
    }

    // ------------------------------------------------------------------ helpers

    /** A GET of an object uploaded to the default bucket by an address without the bucket. */
    static boolean isStored(StubServer server, String path) {
        synchronized (server.store()) {
            return server.store().files.containsKey(DEFAULT_BUCKET + "/" + path);
        }
    }

    /**
     * "bucket/object" for oss/bucket/object or bucket/object (known bucket); any other path is an
     * object of the default bucket (the OSS SDK leaves the bucket out when the endpoint is an IP).
     */
    private static String objectKey(String path) {
        String rest = path.startsWith("oss/") ? path.substring(4)
                : BUCKETS.contains(firstSegment(path)) ? path : DEFAULT_BUCKET + "/" + path;
        if (rest == null) {
            return null;
        }
        int slash = rest.indexOf('/');
        return slash <= 0 || slash == rest.length() - 1 ? null : rest;
    }

    /** Percent-encodes each segment of an object key for use in a URL. */
    private static String encodePath(String key) {
        StringBuilder out = new StringBuilder();
        for (String segment : key.split("/", -1)) {
            if (out.length() > 0) {
                out.append('/');
            }
            try {
                out.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }

    private static String firstSegment(String path) {
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }


    static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".wav")) {
            return "audio/wav";
        }
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.endsWith(".m4a") || lower.endsWith(".aac")) {
            return "audio/mp4";
        }
        if (lower.endsWith(".amr")) {
            return "audio/amr";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }


    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ generated media

    /** media/KIND/NAME.png or media/KIND/NAME[-Ns].wav; null for anything else. */
    private static byte[] media(String path) {
        byte[] cached = GENERATED.get(path);
        if (cached != null) {
            return cached;
        }
        byte[] bytes;
        if (path.endsWith(".png")) {
            String kind = path.split("/")[1];
            bytes = "avatar".equals(kind) ? avatar(path) : "score".equals(kind) ? scorePage(path) : picture(path);
        } else if (path.endsWith(".wav")) {
            Matcher m = SECONDS.matcher(path);
            int seconds = m.find() ? Math.min(60, Math.max(1, Integer.parseInt(m.group(1)))) : 3;
            bytes = wav(seconds, 330 + Math.abs(path.hashCode() % 5) * 55);
        } else {
            return null;
        }
        GENERATED.put(path, bytes);
        return bytes;
    }

    private static Color tint(Random random) {
        return Color.getHSBColor(random.nextFloat(), 0.45f, 0.9f);
    }

    /** A round face on a coloured square. */
    private static byte[] avatar(String seed) {
        Random random = new Random(seed.hashCode());
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, tint(random));
        g.setColor(new Color(255, 224, 189));
        g.fillOval(24, 14, 48, 48);
        g.fillRoundRect(14, 66, 68, 40, 30, 30);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(36, 32, 6, 6);
        g.fillOval(54, 32, 6, 6);
        g.drawArc(38, 40, 20, 12, 200, 140);
        return png(image, g);
    }

    /** A score page: four five-line staves with notes. */
    private static byte[] scorePage(String seed) {
        Random random = new Random(seed.hashCode());
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, Color.WHITE);
        g.setColor(Color.BLACK);
        for (int staff = 0; staff < 4; staff++) {
            int top = 40 + staff * 70;
            for (int line = 0; line < 5; line++) {
                g.drawLine(16, top + line * 8, 224, top + line * 8);
            }
            g.drawLine(16, top, 16, top + 32);
            g.drawLine(224, top, 224, top + 32);
            for (int x = 34; x < 214; x += 22) {
                int y = top - 4 + random.nextInt(9) * 4;
                g.fillOval(x, y, 9, 7);
                g.drawLine(x + 8, y + 3, x + 8, y - 20);
            }
        }
        return png(image, g);
    }

    /** A classroom-style picture: coloured panels. */
    private static byte[] picture(String seed) {
        Random random = new Random(seed.hashCode());
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(image, tint(random));
        for (int i = 0; i < 5; i++) {
            g.setColor(tint(random));
            g.fillRoundRect(random.nextInt(150), random.nextInt(100), 30 + random.nextInt(60), 20 + random.nextInt(40), 12, 12);
        }
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(3));
        g.drawRect(4, 4, 191, 141);
        return png(image, g);
    }

    private static Graphics2D start(BufferedImage image, Color background) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return g;
    }

    private static byte[] png(BufferedImage image, Graphics2D g) {
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 8 kHz, 8-bit mono PCM WAV: a tone that pulses twice a second. */
    static byte[] wav(int seconds, int frequency) {
        int rate = 8000;
        int samples = rate * seconds;
        byte[] out = new byte[44 + samples];
        writeAscii(out, 0, "RIFF");
        writeInt(out, 4, 36 + samples);
        writeAscii(out, 8, "WAVE");
        writeAscii(out, 12, "fmt ");
        writeInt(out, 16, 16);
        writeShort(out, 20, 1);
        writeShort(out, 22, 1);
        writeInt(out, 24, rate);
        writeInt(out, 28, rate);
        writeShort(out, 32, 1);
        writeShort(out, 34, 8);
        writeAscii(out, 36, "data");
        writeInt(out, 40, samples);
        for (int i = 0; i < samples; i++) {
            double envelope = (i % (rate / 2)) < rate * 0.35 ? 0.6 : 0.0;
            double value = Math.sin(2 * Math.PI * frequency * i / rate) * envelope;
            out[44 + i] = (byte) (128 + (int) Math.round(value * 100));
        }
        return out;
    }

    private static void writeAscii(byte[] out, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            out[at + i] = (byte) text.charAt(i);
        }
    }

    private static void writeInt(byte[] out, int at, int value) {
        for (int i = 0; i < 4; i++) {
            out[at + i] = (byte) (value >>> (8 * i));
        }
    }

    private static void writeShort(byte[] out, int at, int value) {
        out[at] = (byte) value;
        out[at + 1] = (byte) (value >>> 8);
    }
}
