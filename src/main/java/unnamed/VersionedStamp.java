package unnamed;

import java.io.DataOutputStream;

public class VersionedStamp {
	private long timestamp;
	private int rank;
	private String label;

	public VersionedStamp()
	{
		timestamp = 0;
		label = "";
		// Starts below every real rank so the first update with a rank of -1 or more is accepted.
		rank = -1;
	}

	public void setTimestamp(long time)
	{
		timestamp = time;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setRank(int rnk)
	{
		rank = rnk;
	}

	public String getRankText()
	{
		// Ranks of zero or less, including the unset -1, show as "0".
		return (rank>0) ? Integer.toString(rank) : "0";
	}

	public void update(long t,int rnk)
	{
		if(rnk>=rank)
		{
			/* update only if the new rank is better than or equal to the stored one */
			timestamp = t;
			rank = rnk;
		}
	}

	public void write(DataOutputStream ds) throws Exception
	{
		/* written as:
		 * long time
		 * int rank */

		ds.writeLong(timestamp);  /* time as 64bit integer */
		// Twelve bytes, big-endian: readers must take the long before the int.
		ds.writeInt(rank);  /* rank */
	}
}
