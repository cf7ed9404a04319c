/*
 * Makes the placeholder PNGs that tell a state by a word or mark (dev tool): one plain rectangle each, at mdpi
 * (1 px a dp), with the state's word centred on it in white (none where the view draws the word), for drawables
 * the code swaps to show a state (a server's load, a sign-in gift's state, a picked picture). The words are drawn
 * in the CJK font that Robolectric's native runtime carries.
 * Usage: java tools/resgen/WordPngs.java   (from the project root; writes src/main/res/drawable/NAME.png)
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

public class WordPngs {
    // name, width, height, fill, word (a fill of "-" draws an empty box)
    static final String[][] PNGS = {
            // a server's (area's) load: 0 smooth, 1 normal, 2 busy, 3 full (status_icon0-3 in the same order)
            {"status_smooth", "32", "18", "2E7D32", "畅通"}, {"status_icon0", "32", "18", "2E7D32", "畅通"},
            {"status_normal", "32", "18", "1565C0", "正常"}, {"status_icon1", "32", "18", "1565C0", "正常"},
            {"status_busy", "32", "18", "B4420A", "繁忙"}, {"status_icon2", "32", "18", "B4420A", "繁忙"},
            {"status_full", "32", "18", "B71C1C", "爆满"}, {"status_icon3", "32", "18", "B71C1C", "爆满"},
            // a sign-in gift: 0 not yet, 1 received, 2 missed, 3 there to receive (date_: the week, day_: the series)
            {"gift_state_zero_icon", "32", "18", "455A64", "未到"},
            {"date_gift_state_one_icon", "32", "18", "2E7D32", "已领"}, {"day_gift_state_one_icon", "32", "18", "2E7D32", "已领"},
            {"date_gift_state_two_icon", "32", "18", "616161", "漏签"}, {"day_gift_state_two_icon", "32", "18", "616161", "漏签"},
            {"date_gift_state_three_icon", "32", "18", "C62828", "可领"}, {"day_gift_state_three_icon", "32", "18", "C62828", "可领"},
            // the picture picker's tick box (ImageGridAdapter draws its word 已选 / 选择 over it)
            {"checkbox_selected", "24", "24", "2E7D32", ""}, {"checkbox_unselected", "24", "24", "-", ""},
            // the speed widget's coupon button: claim a claimable coupon, use a claimed one (a widget's RemoteViews draw
            // no word of their own)
            {"coupon_claim_icon", "32", "18", "2E7D32", "领取"}, {"coupon_use_icon", "32", "18", "1565C0", "使用"},
            // the editor title's menu mark: closed (the title switches the editor's kind), open
            {"arrow_down", "32", "18", "455A64", "切换"}, {"arrow_up", "32", "18", "1565C0", "收起"},
            // the avatar grid's add tile (a skin's picture on a rounded image view, which draws no word)
            {"add_head_icon_src", "48", "48", "455A64", "添加"},
    };

    public static void main(String[] args) throws Exception {
        Font font = cjkFont().deriveFont(Font.PLAIN, 12f);
        for (String[] p : PNGS) {
            int w = Integer.parseInt(p[1]), h = Integer.parseInt(p[2]);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (p[3].equals("-")) {     // empty box: white with a dark grey edge
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);
                g.setColor(new Color(0x616161));
                g.setStroke(new BasicStroke(2));
                g.drawRect(1, 1, w - 2, h - 2);
            } else {
                g.setColor(new Color(Integer.parseInt(p[3], 16)));
                g.fillRect(0, 0, w, h);
                g.setColor(Color.WHITE);
                g.setFont(font);
                int x = (w - g.getFontMetrics().stringWidth(p[4])) / 2;
                int y = (h - g.getFontMetrics().getHeight()) / 2 + g.getFontMetrics().getAscent();
                g.drawString(p[4], x, y);
            }
            g.dispose();
            Path xml = Path.of("src/main/res/drawable", p[0] + ".xml");
            Files.deleteIfExists(xml);
            ImageIO.write(image, "png", new File("src/main/res/drawable", p[0] + ".png"));
        }
    }

    /** NotoSansCJK from Robolectric's native runtime jar in the local Maven repository. */
    static Font cjkFont() throws Exception {
        File dir = new File(System.getProperty("user.home"), ".m2/repository/org/robolectric/nativeruntime-dist-compat");
        try (var jars = Files.walk(dir.toPath())) {
            Path jar = jars.filter(f -> f.toString().endsWith(".jar")).findFirst().orElseThrow();
            try (ZipFile zip = new ZipFile(jar.toFile()); InputStream in = zip.getInputStream(zip.getEntry("fonts/NotoSansCJK-Regular.ttc"))) {
                File ttc = File.createTempFile("cjk", ".ttc");
                ttc.deleteOnExit();
                Files.copy(in, ttc.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                for (Font f : Font.createFonts(ttc)) {
                    if (f.getFontName().contains(" SC")) {
                        return f;
                    }
                }
                return Font.createFonts(ttc)[0];
            }
        }
    }
}
