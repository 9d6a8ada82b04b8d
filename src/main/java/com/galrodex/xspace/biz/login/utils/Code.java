/*
 * Draws image captchas. Each getBitmap call builds a new four-character code from digits and both
 * letter cases, paints every character on a white 150x60 bitmap in a random dark colour, weight,
 * skew and height, adds three random lines, and only then stores the code for getCode. getCode
 * therefore returns null until getBitmap has run once.
 */
package com.galrodex.xspace.biz.login.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: 每次 getBitmap() 生成一个新的随机验证码并画成图片, getCode() 返回最后一张图片上的验证码
 */
public class Code {

	private static final char[] CHARS = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
	};

	// 验证码位数
	private static final int CODE_LENGTH = 4;
	// 干扰线条数
	private static final int LINE_NUMBER = 3;
	// 图片宽高和字号(像素)
	private static final int WIDTH = 150;
	private static final int HEIGHT = 60;
	private static final int FONT_SIZE = 40;
	// 字的左边距, 基线
	private static final int PADDING_LEFT = 15;
	private static final int PADDING_TOP = 45;

	private static Code instance;

	private final Random random = new Random();
	private String code;

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/** 生成新的验证码并画成图片 */
	public Bitmap getBitmap() {
		String newCode = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		int x = PADDING_LEFT;
		// Each character gets a horizontal slot of (150 - 2 * 15) / 4 = 30 px, so the characters
		// start at x = 15, 45, 75 and 105.
		int step = (WIDTH - 2 * PADDING_LEFT) / CODE_LENGTH;
		for (int i = 0; i < newCode.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// nextInt(11) gives 0 to 10, so the skew is one of -0.5, -0.4, and so on up to 0.5.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// The baseline moves up at random by 0 to 9 px, so it lands between 36 and 45.
			canvas.drawText(String.valueOf(newCode.charAt(i)), x, PADDING_TOP - random.nextInt(10), paint);
			x += step;
		}

		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}

		code = newCode;
		return bitmap;
	}

	/** 最后一张图片上的验证码 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	// 深一些的随机颜色, 白底上看得清
	private int randomColor() {
		// Each channel lies between 0 and 159 out of 255.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
