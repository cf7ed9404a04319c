/*
 * Builds the binary frames the client sends over the chat long connection and parses the header of
 * the server's reply. Every frame is written big-endian by DataOutputStream in the same layout:
 * five shorts with the action second, a random int, an int body length, then the body bytes. The
 * builders read the user id and token from AccountManager at call time and return a new byte
 * array. readReplyAction reads one reply from a stream and returns its action.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.XxteaCipher;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.base.TeaEncryptedNetScene;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLongConnectionPacket {
	/**
	 * Action 6 frame whose body is plain JSON text. With user id "42" the body {"userId":"42"} is
	 * 15 bytes, so the frame is 14 header bytes + 4 length bytes + 15 = 33 bytes.
	 */
	public static final byte[] buildLoginPacket() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeShort(0x02);
			dos.writeShort(0x06);
			dos.writeShort(0x01);
			dos.writeShort(0x01);
			dos.writeShort(0x01);

			// Fills the last header slot with a new random value for each frame; readReplyAction
			// reads and discards the matching int in replies.
			dos.writeInt(StringUtil.random.nextInt());

			JSONObject root = new JSONObject();

			try {
				root.put("userId", getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String temp = root.toString();

			// Both getBytes calls use the same default charset, so the prefix equals the number of
			// bytes written and the reader can cut the body exactly.
			dos.writeInt(temp.getBytes().length);
			dos.write(temp.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] ret = baos.toByteArray();

		try {
			dos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Action 1004 frame. Its body is the JSON of userId and token run through XxteaCipher.decrypt
	 * with key bytes from TeaEncryptedNetScene.getTeaKey, and the length prefix counts those
	 * output bytes, not the JSON text.
	 */
	public static final byte[] buildPacket1004() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeShort(0x02);
			dos.writeShort(1004);
			dos.writeShort(0x01);
			dos.writeShort(0x01);
			dos.writeShort(0x01);

			dos.writeInt(StringUtil.random.nextInt());

		} catch (IOException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();

		try {
			root.put("userId", getUserId());
			root.put("token", getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			byte[] content = XxteaCipher.decrypt(root.toString().getBytes(),
					TeaEncryptedNetScene.getTeaKey("").getBytes());

			dos.writeInt(content.length);
			dos.write(content);

		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] ret = baos.toByteArray();
		try {
			dos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same as buildPacket1004 except that the second header short is 1003.
	 */
	public static final byte[] buildPacket1003() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeShort(0x02);
			dos.writeShort(1003);
			dos.writeShort(0x01);
			dos.writeShort(0x01);
			dos.writeShort(0x01);

			dos.writeInt(StringUtil.random.nextInt());

		} catch (IOException e) {
			e.printStackTrace();
		}
		JSONObject root = new JSONObject();

		try {
			root.put("userId", getUserId());
			root.put("token", getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			byte[] content = XxteaCipher.decrypt(root.toString().getBytes(),
					TeaEncryptedNetScene.getTeaKey("").getBytes());

			dos.writeInt(content.length);
			dos.write(content);

		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] buf = baos.toByteArray();
        try {
			dos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}

	public static String bytesToString(byte[] data) {
		try {
			return new String(data);
		} catch (Exception e) {
			TLog.e("ClientLongConnectionManager", "", e);
			return "";
		}
	}

	/**
	 * Consumes one reply frame and skips the other header fields. It reads the body only to log
	 * it, then returns the action short, or -1 when the stream fails or ends early.
	 */
	public static int readReplyAction(InputStream inputStream) {
		try {
			DataInputStream dis = new DataInputStream(inputStream);
			// header: five shorts (the second is the action) and a random int, then the body length
			dis.readShort();
			short action = dis.readShort();
			dis.readShort();
			dis.readShort();
			dis.readShort();
			dis.readInt();
			int len = dis.readInt();

			// Bodies longer than 100 bytes are refused with -1 and left unread in the stream.
			if (len > 100) {
				TLog.e("ClientLongConnectionManager", "length too large len = " + len);
				return -1;
			}

			byte[] content = new byte[len];
			dis.readFully(content);

			TLog.e("ClientLongConnectionManager", "server reply len = " + len + ", action:" + action + ", resp:" + bytesToString(content));

			return action;

		} catch (Exception e) {
			TLog.w("ClientLongConnectionManager", "", e);
			return -1;
		}
	}

	private static String getToken() {
		return AccountManager.getToken();
	}

	private static String getUserId() {
		return AccountManager.getUserId();
	}
}
