// Backend replacement for the DECO app: what the server makes rather than stores: placeholder
// pictures (one solid shape on a plain ground, colour and shape taken from the name), the tips and
// planning pages (their pictures call the app's "deco" bridge) and the update APK with its md5.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.imageio.ImageIO;

final class Pictures {
	private Pictures() {
	}

	/** A small PNG for a picture name. Size by the name's prefix: ads wide, items and heads square. */
	static byte[] placeholder(String name) {
		int w = 400;
		int h = 300;
		if (name.startsWith("ad_")) {
			w = 640;
			h = 240;
		} else if (name.startsWith("item_")) {
			w = 240;
			h = 240;
		} else if (name.startsWith("head")) {
			w = 120;
			h = 120;
		}
		int code = name.hashCode() & 0x7fffffff;
		Color shape = Color.getHSBColor((code % 360) / 360f, 0.55f, 0.78f);
		Color ground = Color.getHSBColor((code % 360) / 360f, 0.08f, 0.97f);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(ground);
		g.fillRect(0, 0, w, h);
		g.setColor(shape);
		int d = Math.min(w, h) * 3 / 5;
		int x = (w - d) / 2;
		int y = (h - d) / 2;
		switch ((code / 360) % 4) {
		case 0:
			g.fillOval(x, y, d, d);
			break;
		case 1:
			g.fillRoundRect(x, y, d, d, d / 5, d / 5);
			break;
		case 2:
			g.fillPolygon(new Polygon(new int[] {w / 2, x + d, x}, new int[] {y, y + d, y + d}, 3));
			break;
		default:
			g.fillPolygon(new Polygon(new int[] {w / 2, x + d, w / 2, x}, new int[] {y, h / 2, y + d, h / 2}, 4));
			break;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A plain HTML page. Each picture calls deco.clickOnAndroid with the page's picture URLs (a JS
	 * array) and its own index, which opens the app's image pager.
	 */
	static String page(Gallery.Page page) {
		StringBuilder urls = new StringBuilder("[");
		for (int i = 0; i < page.pics.size(); i++) {
			urls.append(i == 0 ? "" : ",").append('\'').append(escape(page.pics.get(i))).append('\'');
		}
		urls.append(']');
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
				.append("<title>").append(escape(page.title)).append("</title>\n</head>\n<body>\n")
				.append("<h2>").append(escape(page.title)).append("</h2>\n");
		int pic = 0;
		for (int i = 0; i < page.paragraphs.size(); i++) {
			html.append("<p>").append(escape(page.paragraphs.get(i))).append("</p>\n");
			if (pic < page.pics.size()) {
				html.append(image(page.pics.get(pic), urls.toString(), pic));
				pic++;
			}
		}
		for (; pic < page.pics.size(); pic++) {
			html.append(image(page.pics.get(pic), urls.toString(), pic));
		}
		return html.append("</body>\n</html>\n").toString();
	}

	private static String image(String url, String urls, int index) {
		return "<p><img src=\"" + escape(url) + "\" width=\"100%\" onclick=\"deco.clickOnAndroid(" + urls + ", "
				+ index + ")\"></p>\n";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** The update package for a version: small bytes that name it. */
	static byte[] apk(String version) {
		return ("DECO update package, version " + version + "\n").getBytes(StandardCharsets.UTF_8);
	}

	static String md5(byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
