/*
 * Builds a Model from values after setting the shared static variant, then exposes that model's
 * candidates and score.
 */
package unnamed;

import java.util.Vector;

public final class Scorer
{
	public Model core;
	public static int variant;

	public Scorer(int[] values, int kind)
	{
		Scorer.variant = kind;
		core = new Model(values);
	}

	public final Vector getCandidates()
	{
		return core.candidates;
	}

	public final int score()
	{
		return core.computeScore();
	}
}
