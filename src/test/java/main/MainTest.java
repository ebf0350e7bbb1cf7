/*
 * Runs Main.main in-process with its console output captured, then checks the key file it writes
 * into a fresh temporary folder. It also checks the printed key and optional url, the usage text
 * for wrong argument counts, and the error reported when the target folder is missing.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static String run(String... args)
	{
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so every println reaches the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try
		{
			Main.main(args);
		}
		finally
		{
			// Restoring in finally keeps a throwing main from leaving later tests printing into
			// this buffer.
			System.setOut(console);
		}
		return out.toString();
	}

	private static String keyOf(String text)
	{
		// Expects exactly 32 hex digits after "key: ", ended by a newline; a missing match fails
		// the test with the whole output shown.
		Matcher m = Pattern.compile("key: (\\p{XDigit}{32})\n").matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	@Test
	public void writesKeyFileWithOptionalUrl() throws Exception
	{
		File keyFile = new File(dir.getRoot(), "myStream.sdp.key");
		String stream = dir.getRoot() + "/myStream.sdp";
		String out = run("iphone", stream);
		String key = keyOf(out);
		assertTrue(out, out.contains("Key file generated: " + keyFile + "\n"));
		assertEquals("key: " + key + "\n", Files.readString(keyFile.toPath()));

		String url = "https://example.com/myStream.sdp/encryption.key?{sessionid}";
		out = run("iphone", stream, url);
		assertTrue(out, out.contains("url: " + url + "\n"));
		// A second run with the same stream makes a new key and overwrites the file rather than
		// appending to it.
		assertNotEquals(key, keyOf(out));
		assertEquals("key: " + keyOf(out) + "\nurl: " + url + "\n", Files.readString(keyFile.toPath()));
	}

	@Test
	public void printsUsageForWrongArgumentCount()
	{
		String stream = dir.getRoot() + "/s";
		for (String[] args : new String[][] { { "iphone" }, { "iphone", stream, "url", "extra" } })
		{
			assertTrue(run(args).contains("Usage:\ngenkey target stream-name [url]\n"));
		}
		// A usage error must leave the folder empty.
		assertEquals(0, dir.getRoot().list().length);
	}

	@Test
	public void reportsErrorWhenFolderIsMissing()
	{
		String out = run("iphone", dir.getRoot() + "/missing/s");
		assertTrue(out, out.contains("genkey: Error: java.io.FileNotFoundException"));
		assertFalse(out.contains("Key file generated"));
	}
}
