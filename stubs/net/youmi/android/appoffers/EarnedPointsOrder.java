// Stand-in for one Youmi earned-points order.
package net.youmi.android.appoffers;

public class EarnedPointsOrder {

	private final int points;

	public EarnedPointsOrder(int points) {
		this.points = points;
	}

	public int getPoints() {
		return points;
	}
}
