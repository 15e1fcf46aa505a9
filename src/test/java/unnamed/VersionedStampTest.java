/*
 * Checks that VersionedStamp keeps the time from the highest rank seen and takes the later time
 * when ranks are equal. A first rank of -1 shows as "0". The stamp writes its time and rank as a
 * long and an int.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

public class VersionedStampTest
{
	@Test
	public void keepsTheBestRanksTime() throws Exception
	{
		VersionedStamp stamp = new VersionedStamp();
		stamp.update(5L, -1);
		assertEquals(5L, stamp.getTimestamp());
		assertEquals("0", stamp.getRankText());
		stamp.update(6L, 3);
		// Rank 2 is below the stored 3, so time 6 stays.
		stamp.update(7L, 2);
		assertEquals(6L, stamp.getTimestamp());
		stamp.update(8L, 3);
		assertEquals(8L, stamp.getTimestamp());
		assertEquals("3", stamp.getRankText());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		stamp.write(new DataOutputStream(bytes));
		// Twelve bytes are an 8-byte long followed by a 4-byte int.
		assertEquals(12, bytes.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(8L, in.readLong());
		assertEquals(3, in.readInt());
	}
}
