/*
 * Keeps a map from icon names to SVG path strings, lists its names in sorted order, and draws a
 * named icon as a square image: a white glyph on a dark rounded background. getIconAsPng checks a
 * memory cache keyed by name and size, then a PNG file under cache/icons, and only then builds a
 * small scene graph, snapshots it and tries to write the file. toBufferedImageFast copies the
 * snapshot's pixels straight into an AWT image so ImageIO can write it. The memory cache is a
 * plain HashMap, so rendering is restricted to the JavaFX thread.
 */
package com.garvitor.common.javafx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

import javax.imageio.ImageIO;

/**
 * Lists the available icon names, looks up an icon's SVG data, and renders
 * an icon to a cached PNG image on the JavaFX thread.
 */
public class Icons {

    /**
     * Holds SVG path strings by name. Lookups lowercase the requested name first, so only
     * lower-case keys can ever match.
     */
    private static final Map<String, String> ICONS = new HashMap<>();
    public static List<String> getAllIcons() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : ICONS.entrySet()) {
            String key = entry.getKey();  // アイコンの名前
            result.add(key);
        }
        Collections.sort(result); // アルファベット順に並べ替え
        return result;
    }
    public static String getIcon(String iconName) {
        // Unknown names fall back to the "default" entry, and the result is null if that entry is
        // missing too. A null iconName throws here, unlike in getIconAsPng.
        return ICONS.getOrDefault(iconName.toLowerCase(), ICONS.get("default"));
    }

    // キャッシュ
    private static final Map<String, Image> ICON_IMAGE_CACHE = new HashMap<>();

    // =========================
    // PNGアイコン生成（JavaFX）
    // =========================
    public static Image getIconAsPng(int size, String iconName) {
        // JavaFX Application Thread 以外からは呼ばない（安全）
        if (!Platform.isFxApplicationThread()) {
            throw new IllegalStateException("getIconAsPng must be called on the JavaFX Application Thread.");
        }

        final String key = (iconName == null) ? "default" : iconName.toLowerCase();
        // Adding the size keeps, for example, "home|32" and "home|64" as separate entries.
        final String memKey = key + "|" + size; // ★サイズ違いで衝突しないように

        // キャッシュヒット
        Image cached = ICON_IMAGE_CACHE.get(memKey);
        if (cached != null) return cached;

        // ディスクキャッシュパス
        Path cacheFile = Paths.get("cache", "icons", "icon_" + key + "_" + size + ".png");
        // A file already on disk is reused without rendering again, so changes to the drawing code
        // only show once the cache folder is cleared.
        if (Files.exists(cacheFile)) {
            Image img = new Image(cacheFile.toUri().toString(), /*backgroundLoading*/ false);
            ICON_IMAGE_CACHE.put(memKey, img);
            return img;
        }

        // 生成：SVG → SVGPath
        String svgData = getIcon(key); // なければデフォルトに自動フォールバック
        SVGPath svg = new SVGPath();
        svg.setContent(svgData);
        svg.setFill(Color.WHITE);

        // ★ SVGローカル境界を基準に、余白を含めてセンターに収まるようスケール（見切れ対策）
        Bounds local = svg.getBoundsInLocal();
        // For size 64: pad = max(1, floor(3.84)) = 3 and the available area is 58, so a 24x24
        // glyph gets a scale of min(58/24, 58/24) ≈ 2.42.
        double pad = Math.max(1, Math.floor(size * 0.06)); // 背景に対する余白（6%）
        double availW = Math.max(1, size - pad * 2);
        double availH = Math.max(1, size - pad * 2);
        double sx = availW / local.getWidth();
        double sy = availH / local.getHeight();
        double scale = Math.min(sx, sy);
        // An empty or zero-size path has zero width, which makes the division infinite or NaN; in
        // that case the scale falls back to 1.
        if (Double.isNaN(scale) || Double.isInfinite(scale) || scale <= 0) scale = 1.0;
        svg.setScaleX(scale);
        svg.setScaleY(scale);

        // 背景
        javafx.scene.shape.Rectangle bg = new javafx.scene.shape.Rectangle(size, size);
        bg.setFill(Color.web("#002B49"));
        // For size 64, r = round(6.4) = 6, which gives a corner arc of 12.
        double r = Math.round(size * 0.1);
        bg.setArcWidth(r * 2);
        bg.setArcHeight(r * 2);

        // ルート：StackPane で中央合わせ
        StackPane root = new StackPane();
        root.setPrefSize(size, size);
        root.getChildren().add(bg);
        root.getChildren().add(svg);
        StackPane.setAlignment(svg, javafx.geometry.Pos.CENTER);

        // ★ Insets で完全に等しい余白（見切れ防止）
        StackPane.setMargin(svg, new javafx.geometry.Insets(pad, pad, pad, pad));

        // CSS/レイアウトを確定させてからスナップショット
        root.applyCss();
        // The CSS and layout passes must run first, because the node is not in a shown scene and
        // the StackPane would otherwise not have placed the glyph.
        root.layout();

        // ★ 透過スナップショット（背景を透明に指定）
        SnapshotParameters params = new SnapshotParameters();
        // The transparent fill keeps the corners outside the rounded rectangle see-through in the
        // PNG.
        params.setFill(Color.TRANSPARENT);
        WritableImage wi = new WritableImage(size, size);
        WritableImage snap = root.snapshot(params, wi);

        // PNG保存（アルファが確実に残るよう高速コピーを使う）
        try {
            // Any failure in converting or writing is caught, and the in-memory snapshot is
            // returned instead.
            BufferedImage bi = toBufferedImageFast(snap); // ★アルファを壊さない変換
            File out = cacheFile.toFile();
            ImageIO.write(bi, "png", out);
        } catch (Exception ignore) {
            // 保存失敗でもメモリのキャッシュだけは返す
            ICON_IMAGE_CACHE.put(memKey, snap);
            return snap;
        }

        // ディスクに保存できたので、それを優先して返す
        ICON_IMAGE_CACHE.put(memKey, snap);
        // The memory cache keeps the snapshot, while this first call returns an Image freshly
        // loaded from the written file.
        return new Image(cacheFile.toUri().toString(), /*backgroundLoading*/ false);
    }

    // =========================
    // WritableImage → BufferedImage（高速・色化け回避）
    // =========================
    private static java.awt.image.BufferedImage toBufferedImageFast(WritableImage src) {
        int w = (int) src.getWidth();
        int h = (int) src.getHeight();
        // ★プリマルチプライドARGBでアルファとRGBの整合を維持
        java.awt.image.BufferedImage bi =
                new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB_PRE);
        // Writing into the raster's backing int array fills the image directly, without a
        // per-pixel setRGB call.
        int[] dst = ((java.awt.image.DataBufferInt) bi.getRaster().getDataBuffer()).getData();

        PixelReader pr = src.getPixelReader();
        WritablePixelFormat<IntBuffer> fmt = PixelFormat.getIntArgbPreInstance(); // ★固定1ピクセル=4bytes
        // Both sides use premultiplied ARGB ints, so the pixels copy without conversion; a
        // scanline stride of w matches the array's row width.
        pr.getPixels(0, 0, w, h, fmt, dst, 0, w);
        return bi;
    }
}
