/*
 * Checks that Md5Util gives a password and a file holding the same bytes the same 32-digit
 * lowercase hex digest, leading zero kept. It writes the password to a temporary file and compares
 * fileMd5 of that file with md5 of the string.
 */
package com.miratix.deco;

import static org.junit.Assert.assertEquals;

import com.miratix.deco.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password and file digests. */
@RunWith(RobolectricTestRunner.class)
public class DigestTest {

	@Test
	public void passwordAndFileDigestsKeepLeadingZeros() throws Exception {
		// md5 of this text starts with a zero digit
		String password = "123456deco7";
		assertEquals("05baeb3f87f60d1c6f16ba22938ce99e", Md5Util.md5(password));
		File apk = File.createTempFile("deco", ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(password.getBytes());
		out.close();
		assertEquals(Md5Util.md5(password), Md5Util.fileMd5(apk));
	}
}
