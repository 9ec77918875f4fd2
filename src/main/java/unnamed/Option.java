package unnamed;

/**
 * One playable combination of a hand: its type (HandEncoder's type codes), its reference value
 * (the top value, or the top triple's value for the kicker types), its card count and its kicker
 * values, one for each single or pair kicker (null for the types without kickers).
 */
public final class Option
{
	public int type;
	public int value;
	public int count;
	public int[] kickers;

	public Option(int type, int value, int count, int[] kickers)
	{
		this.type = type;
		this.value = value;
		this.count = count;
		this.kickers = kickers;
	}

	/**
	 * Returns count / unit group values falling by one from value, then the kickers: two triples of
	 * 9 and 8 with the pairs 5 and 3 (count 10) give 9, 8, 5, 3 for unit 5.
	 */
	public final int[] expand(int unit)
	{
		// unit is one group's card count with its share of kickers, for example 5 for a triple
		// with a pair.
		int groups = count / unit;
		int[] result = new int[groups + kickers.length];
		for (int i = 0; i < groups; i++)
		{
			result[i] = value - i;
		}
		// For the kicker-free types, which carry null, kickers.length throws NullPointerException
		// here.
		System.arraycopy(kickers, 0, result, groups, kickers.length);
		return result;
	}
}
