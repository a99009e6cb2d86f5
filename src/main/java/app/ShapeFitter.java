/*
 * Fits a hand-drawn stroke, a list of Point samples, to a straight line, an ellipse, a triangle or
 * a quadrilateral and returns it as an Android Path with bounds. fitShape removes repeated
 * samples, cuts off the hooks at either end of a stroke that comes back near itself, and finds
 * corners with findSpans. findSpans scores coarse three-point angles and hands each candidate to
 * findBestSpan to pin down the exact corner. Corner strength is the cosine from cornerScore, and
 * closureScore gives the same measure where the end meets the start. The number of corners picks
 * the shape, and fitPath falls back to a start-to-end line when no shape fits.
 */
package app;

import android.graphics.Path;
import android.graphics.RectF;

import com.learn.draw.sub.data.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ShapeFitter {
	/**
	 * Compares the angles doAngle1 and doAngle2 (in degrees). Returns 0 if they
	 * are equal or opposite, otherwise 1 or 2 depending on the direction of the
	 * shorter turn between them.
	 */
	private static int compareAngles(double doAngle1, double doAngle2) {
		// Angles wrap at 360, so 20 against 10 gives 2 while 350 against 10 gives 1, the shorter
		// turn crossing zero; a difference of exactly 180 falls through to 0.
		if (doAngle1 > doAngle2) {
			if (doAngle1 - doAngle2 < 180) {
				return 2;
			} else {
				if (doAngle1 - doAngle2 > 180) {
					return 1;
				}
			}
		} else {
			if (doAngle2 > doAngle1) {
				if (doAngle2 - doAngle1 < 180) {
					return 1;
				} else {
					if (doAngle2 - doAngle1 > 180) {
						return 2;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Finds the point between startPos and endPos with the highest corner score.
	 */
	private static ScoredSpan findBestSpan(List list, int startPos, int endPos,
			float fBBoxArea) {
		// start, end and score stay 0 until a candidate is scored, which lets the start == 0 test
		// below mean nothing was found.
		ScoredSpan currentLine = new ScoredSpan();
		// Any score above -1 replaces this; a candidate scoring exactly -1, three collinear
		// points, is never kept.
		float fBestScore = -1f;

		int a, b, c;
		Point p_a = null;
		// p_b is the last scored corner, starting at element 0 whatever startPos is; c is skipped
		// until it lies at least sqrt(area)/100 from it, e.g. 0.9 for a 90x90 box (8100 / 10000 =
		// 0.81 squared).
		Point p_b = (Point) list.get(0);
		Point p_c;
		for (c = startPos; c < endPos; c++) {
			if (squaredDistance(p_b, (Point) list.get(c)) >= fBBoxArea / 10000f) {
				// Walk back to the nearest earlier point at least a third of sqrt(area) away: for
				// area 8100 the squared threshold 900 means a distance of 30. Index 0 is never
				// taken because the loop stops at a > 0.
				a = c - 1;
				while (a > 0) {
					if (squaredDistance(
							(Point) list.get(a),
							(Point) list.get(c)) >= fBBoxArea / 9f) {
						p_a = (Point) list.get(a);
						break;
					}
					a--;
				}
				p_c = null;
				// Same test forward; b becomes the span's end, and runs to list.size() when no
				// point qualifies.
				b = c + 1;
				while (b < list.size()) {
					if (squaredDistance(
							(Point) list.get(b),
							(Point) list.get(c)) >= fBBoxArea / 9f) {
						p_c = (Point) list.get(b);
						break;
					}
					b++;
				}
				// Without a far point behind c the candidate is skipped.
				if (p_a == null) {
					continue;
				} else {
					// With no far neighbour ahead, no later candidate can have one either, so the
					// search stops with the best so far.
					if (p_c == null) {
						break;
					}
				}
				float fScore = cornerScore(p_a, (Point) list.get(c), p_c);
				if (fScore > fBestScore) {
					currentLine.start = c;
					currentLine.end = b;
					currentLine.score = fScore;
					fBestScore = fScore;
				}
				// Later candidates must move away from this corner before they are scored.
				p_b = (Point) list.get(c);
				// Reset so the next candidate must find its own far point behind it.
				p_a = null;
			}
		}
		// The scan begins at startPos, which findSpans passes as at least 1, so a start of 0 can
		// only mean no candidate was scored.
		if (currentLine.start == 0) {
			return null;
		}
		return currentLine;
	}

	/**
	 * Tries to fit a point list into a polygon.
	 * 
	 * @param list
	 * @return The shape found to fit the point list.
	 */
	public static FittedShape fitShape(ArrayList list) {
		// Fewer than four points cannot form a shape. The list is changed in place: repeated
		// points are removed and the end hooks are cut off, and the hooks go back on only in the
		// straight-line branch.
		if (list == null || list.size() < 4) {
			return null;
		}
		List bestFitLinePosition;
		int min = 0, max = 1;
		float minX, minY, maxX, maxY;

		// The box is seeded from the last point and grown walking backwards, so removing a
		// repeated point at i never shifts the part still to be visited.
		minX = ((Point) list.get(list.size() - 1)).getX();
		maxY = ((Point) list.get(list.size() - 1)).getY();
		maxX = minX;
		minY = maxY;

		for (int i = list.size() - 2; i >= 0; i--) {
			// A point equal to its successor is dropped and left out of the box; the successor was
			// already counted.
			if (((Point) list.get(i)).getX() == ((Point) list.get(i + 1))
					.getX()
					&& ((Point) list.get(i)).getY() == ((Point) list.get(i + 1))
							.getY()) {
				list.remove(i);
				continue;
			}

			if (minX >= ((Point) list.get(i)).getX()) {
				minX = ((Point) list.get(i)).getX();
			}

			if (minY >= ((Point) list.get(i)).getY()) {
				minY = ((Point) list.get(i)).getY();
			}

			if (maxX <= ((Point) list.get(i)).getX()) {
				maxX = ((Point) list.get(i)).getX();
			}

			if (maxY <= ((Point) list.get(i)).getY()) {
				maxY = ((Point) list.get(i)).getY();
			}
		}

		// The farthest pair of samples, found in O(n^2), gives the stroke's long axis; min < max
		// because j starts after i.
		float distance = 0;
		for (int i = 0; i < list.size(); i++) {
			int j = i + 1;
			while (j < list.size()) {
				float dis = squaredDistance(
						(Point) list.get(i), (Point) list.get(j));
				if (dis > distance) {
					distance = dis;
					min = i;
					max = j;
				}
				j++;
			}
		}

		// If the farthest pair touches either end, it is replaced by the points at a third and two
		// thirds, e.g. 30 points give 10 and 20, so the search below has a head and a tail to
		// compare.
		if (min == 0 || max == list.size() - 1) {
			min = list.size() / 3;
			max = 2 * list.size() / 3;
		}
		// Find where the head [0, min] comes closest to the tail [max, end]; for a closed stroke
		// this is where the pen met or crossed its start.
		int min2 = 0, max2 = list.size() - 1;
		float dis2 = Float.MAX_VALUE;

		for (int i = 0; i <= min; i++) {
			for (int j = max; j < list.size(); j++) {
				float dis = squaredDistance(
						(Point) list.get(i), (Point) list.get(j));
				if (dis < dis2) {
					dis2 = dis;
					min2 = i;
					max2 = j;
				}
			}
		}

		// Points after max2 and before min2 are the hooks; add(0, ...) keeps them in stroke order.
		// The tail is cut first so that min2 still indexes the same point.
		List hook1 = new ArrayList();
		List hook2 = new ArrayList();
		for (int i = list.size() - 1; i > max2; i--) {
			hook2.add(0, list.remove(i));
		}

		for (int i = min2 - 1; i >= 0; i--) {
			hook1.add(0, list.remove(i));
		}

		// The farthest pair is found again on the trimmed list, so min and max now index it; the
		// ellipse branch uses them as its long axis.
		float farthest_dis = 0.0f;
		for (int a = 0; a < list.size(); a++) {
			for (int b = a + 1; b < list.size(); b++) {
				float dis = squaredDistance(
						((Point) list.get(a)), ((Point) list.get(b)));
				if (dis > farthest_dis) {
					farthest_dis = dis;
					min = a;
					max = b;
				}
			}
		}

		// A loop must close within a third of sqrt(area): for a 90x90 box dis2 must be under 900,
		// a gap under 30.
		float fBBoxArea = (maxX - minX) * (maxY - minY);
		boolean isLoop = dis2 < fBBoxArea / 9;

		// A hook of more than four points holding any corner sharper than about 154 degrees
		// (cosine above -0.9) makes the whole stroke unfit.
		if (hook1.size() > 4) {
			bestFitLinePosition = findSpans(hook1, fBBoxArea, -.9f, 1f, null);
			if (bestFitLinePosition.size() > 0) {
				return null;
			}
		}

		if (hook2.size() > 4) {
			bestFitLinePosition = findSpans(hook2, fBBoxArea, -.9f, 1f, null);
			if (bestFitLinePosition.size() > 0) {
				return null;
			}
		}

		// A non-null orientation makes findSpans reject a loop whose corners turn different ways.
		Integer iOrientation = new Integer(0);

		if (isLoop) {
			// Loop corners are those sharper than 135 degrees (cosine above -0.707); null here
			// means they turned both ways.
			bestFitLinePosition = findSpans(list, fBBoxArea, -.707f, 1f,
					iOrientation);
			FittedShape fSh;
			// -2 means no point far enough from the start or end was found, so the join could not
			// be measured.
			float fClosureScore = closureScore(list, fBBoxArea, iOrientation);
			if (fClosureScore == -2f || bestFitLinePosition == null) {
				return null;
			} else if (fClosureScore > -.707f) {
				ScoredSpan end = new ScoredSpan();
				end.start = 0;
				end.score = fClosureScore;
				bestFitLinePosition.add(end);
			}
			// Adjacent spans with the same start are one corner; only the later one is kept.
			int i = bestFitLinePosition.size() - 2;
			while (i >= 0) {
				if (((ScoredSpan) bestFitLinePosition.get(i)).start == ((ScoredSpan)
						bestFitLinePosition.get(i + 1)).start) {
					bestFitLinePosition.remove(i);
				}
				i--;
			}

			Collections.sort(bestFitLinePosition, new ScoreComparator());

			int iShapeType;
			// The corner count picks the shape: none is an ellipse, three a triangle, four a
			// quadrilateral. One or two corners count as an ellipse only when weak (a score under
			// 0.5, or a closure score under 0.707); anything else is type 3, which ends in null.
			switch (bestFitLinePosition.size()) {
			case 0:
				iShapeType = 0;
				break;
			case 1:
				if (((ScoredSpan) bestFitLinePosition.get(0)).score < .5) {
					iShapeType = 0;
				} else {
					iShapeType = 3;
				}
				break;
			case 2:
				if (fClosureScore < .707f) {
					iShapeType = 0;
				} else {
					iShapeType = 3;
				}
				break;
			case 3:
				iShapeType = 1;
				break;
			case 4:
				iShapeType = 2;
				break;
			default:
				iShapeType = 3;
				break;
			}
			// Polygon vertices must follow stroke order, so the spans are re-sorted by start.
			Collections.sort(bestFitLinePosition, new StartComparator());
			switch (iShapeType) {
			case 0:
				// The ellipse centre is the midpoint of the long axis found on the trimmed list.
				Point circleCenter = new Point(
						(((Point) list.get(min)).getX() + ((Point) list.get(max)).getX()) / 2,
						(((Point) list.get(min)).getY() + ((Point) list.get(max)).getY()) / 2);

				int iFirstHalfPos = 0;
				int iScdHalfPos = 0;

				double doMinDist1 = Integer.MAX_VALUE;
				double doMinDist2 = Integer.MAX_VALUE;

				// The sample nearest the centre on each side of the axis, inside min..max and
				// outside it, gives the two half-widths of the short axis.
				for (int i1 = 0; i1 < list.size(); i1++) {
					float fDistanceToCircleCenter = squaredDistance(
							circleCenter, ((Point) list.get(i1)));
					if ((i1 >= min && i1 <= max)) {
						if (fDistanceToCircleCenter < doMinDist1) {
							doMinDist1 = fDistanceToCircleCenter;
							iFirstHalfPos = i1;
						}
					} else {
						if (fDistanceToCircleCenter < doMinDist2) {
							doMinDist2 = fDistanceToCircleCenter;
							iScdHalfPos = i1;
						}
					}
				}
				double radius1 = Math.sqrt(squaredDistance(
						(Point) list.get(iScdHalfPos), circleCenter));
				double radius2 = Math.sqrt(squaredDistance(
						(Point) list.get(iFirstHalfPos), circleCenter));
				// The short axis is the sum of the two half-widths; the long axis is the chord
				// between min and max.
				float fDistAsRadius = (float) (radius1 + radius2);
				double doDistAsChord = Math.sqrt(squaredDistance(
						(Point) list.get(min),
						(Point) list.get(max)));
				RectF circleBoundsRectF = new RectF();
				fSh = new FittedShape();
				fSh.center = circleCenter;
				// Rotation is the angle in degrees between the long axis and the vertical: from
				// (0,0) to (30,40) the chord is 50 and acos(40/50) is about 36.87, and since dx/dy
				// = 0.75 is positive it becomes -36.87.
				fSh.rotation = (float) (Math
						.acos(Math.abs(((Point) list.get(min)).getY() -
								((Point) list.get(max)).getY())
								/ doDistAsChord) * 180 / Math.PI);
				// The oval is built upright, with the short axis across and the long axis
				// vertical; the rotation is kept in fSh.rotation rather than applied to the path.
				circleBoundsRectF.set(circleCenter.getX() - fDistAsRadius / 2,
						circleCenter.getY() - (float) doDistAsChord / 2, circleCenter
								.getX() + fDistAsRadius / 2, circleCenter.getY()
								+ (float) doDistAsChord / 2);

				fSh.path.addOval(circleBoundsRectF, Path.Direction.CW);
				if ((((Point) list.get(min)).getX() - ((Point) list.get(max)).getX())
						/ (((Point) list.get(min)).getY() - ((Point) list.get(max)).getY()) > 0) {
					fSh.rotation *= -1;
				}
				// bounds is a square, centred on the ellipse, with a side equal to the long axis.
				fSh.bounds
						.set(circleCenter.getX() - (float) doDistAsChord / 2, circleCenter
								.getY()
								- (float) doDistAsChord / 2, circleCenter.getX()
								+ (float) doDistAsChord / 2, circleCenter.getY()
								+ (float) doDistAsChord / 2);
				return fSh;
			case 1:
			case 2:
				fSh = new FittedShape();
				// Polygon bounds come from the whole stroke's box, computed before the hooks were
				// cut off.
				fSh.bounds.set(minX, minY, maxX, maxY);
				// Each span's start index is a vertex; close() adds the last edge back to the
				// first.
				fSh.path
						.moveTo(
								(float) ((Point) list.get(((ScoredSpan) bestFitLinePosition
								.get(0)).start)).getX(),
						(float) ((Point) list.get(((ScoredSpan) bestFitLinePosition
								.get(0)).start)).getY());
				for (int i1 = 1; i1 < bestFitLinePosition.size(); i1++) {
					fSh.path
							.lineTo(
									(float) ((Point) list.get(((ScoredSpan) bestFitLinePosition
									.get(i1)).start)).getX(),
							(float) ((Point) list.get(((ScoredSpan) bestFitLinePosition
									.get(i1)).start)).getY());
				}
				fSh.path.close();
				return fSh;
			// Too many or doubtful corners fall out to return null.
			case 3:
				break;
			default:
				break;
			}
		} else {
			// Not a loop: the hooks go back on so the straightness test sees the whole stroke.
			list.addAll(0, hook1);
			list.addAll(hook2);

			// Any corner sharper than about 172 degrees (cosine above -0.99) means the stroke is
			// not straight, and null is returned.
			bestFitLinePosition = findSpans(list, fBBoxArea, -.99f, 1f, null);
			if (bestFitLinePosition.size() == 0) {
				// Bounds are the box of the two endpoints, not of every sample.
				FittedShape fSh = new FittedShape();
				fSh.path.moveTo((float) ((Point) list.get(0)).getX(),
						(float) ((Point) list.get(0)).getY());
				fSh.path.lineTo((float) ((Point) list.get(list.size() - 1))
						.getX(),
						(float) ((Point) list.get(list.size() - 1)).getY());
				float firstX = ((Point) list.get(0)).getX();
				float firstY = ((Point) list.get(0)).getY();
				float lastX = ((Point) list.get(list.size() - 1)).getX();
				float lastY = ((Point) list.get(list.size() - 1)).getY();
				float left = firstX < lastX ? firstX : lastX;
				float top = firstY < lastY ? firstY : lastY;
				float right = firstX > lastX ? firstX : lastX;
				float bottom = firstY > lastY ? firstY : lastY;

				fSh.bounds.set(left, top, right, bottom);
				return fSh;
			}
		}

		return null;
	}

	/**
	 * Returns the cosine of the angle at p_b by the law of cosines on squared lengths: 1 when the
	 * stroke folds back, 0 for a right angle and -1 for a straight run. E.g. (0,0), (1,0), (1,1)
	 * give dis_a 1, dis_c 1, dis_ac 2 and a score of 0. The square root of the square drops the
	 * sign, which the next step restores.
	 */
	private static float cornerScore(Point p_a, Point p_b, Point p_c) {
		float dis_a = squaredDistance(p_a, p_b);
		float dis_c = squaredDistance(p_b, p_c);
		float dis_ac = squaredDistance(p_a, p_c);

		float fScore = (float) Math.sqrt((double) ((dis_a + dis_c - dis_ac) * (dis_a
				+ dis_c - dis_ac))
				/ (4 * dis_a * dis_c));
		fScore *= ((dis_a + dis_c - dis_ac) > 0) ? 1 : -1;
		return fScore;
	}

	/**
	 * atan2 receives x first, so the angle runs from the +y axis toward +x and is mapped into [0,
	 * 360): (1,0) gives 90, and (-1,0) gives -90, then 270.
	 */
	private static double angleOf(double doX, double doY) {
		double plus = 360;
		double result = Math.atan2(doX, doY) * 180 / Math.PI;
		if (result < 0) {
			result += plus;
		}
		return result;
	}

	/**
	 * Measures how sharply the end turns into the start. An earlier point at least sqrt(area)/4
	 * from the last point is moved along with the last point onto the first, and the cosine at the
	 * first point is returned, between that moved point and the first later point at least the
	 * same distance from the start. -2, outside the cosine range, means one of those points is
	 * missing or the turn disagrees with a nonzero pPrevOrientation.
	 */
	private static float closureScore(List list, float fBBoxArea,
			Integer pPrevOrientation) {
		Point shiftedEnd, another;
		shiftedEnd = null;
		another = null;
		// find a point in the list that's far away from the start to get the
		// line vector
		int j;
		for (j = 1; j < list.size(); j++) {
			if (squaredDistance(
					(Point) list.get(0), (Point) list.get(j)) >= fBBoxArea / 16f) {
				another = (Point) list.get(j);
				break;
			}
		}

		// Searches back from the second-to-last point and stops before index 0.
		for (j = list.size() - 2; j > 0; j--) {
			if (squaredDistance((Point) list.get(list.size() - 1),
					(Point) list.get(j)) >= fBBoxArea / 16f) {
				// shiftedEnd is point j moved by (first - last), which lays the end segment onto
				// the start.
				shiftedEnd = new Point();
				shiftedEnd.setX(((Point) list.get(j)).getX()
						- ((Point) list.get(list.size() - 1)).getX()
						+ ((Point) list.get(0)).getX());
				shiftedEnd.setY(((Point) list.get(j)).getY()
						- ((Point) list.get(list.size() - 1)).getY()
						+ ((Point) list.get(0)).getY());
				break;
			}
		}

		if (another != null && shiftedEnd != null) {
			if (pPrevOrientation != null) {
				double d_angle_a = angleOf(
						((Point) list.get(0)).getX() - shiftedEnd.getX(),
						((Point) list.get(0)).getY() - shiftedEnd.getY());
				double d_angle_b = angleOf(another.getX()
						- shiftedEnd.getX(), another.getY() - shiftedEnd.getY());
				if (pPrevOrientation.intValue() == 0) {
					pPrevOrientation = compareAngles(d_angle_a, d_angle_b);
				} else {
					if (pPrevOrientation.intValue() != compareAngles(d_angle_a,
							d_angle_b)) {
						return -2;
					}
				}
			}
			return cornerScore(shiftedEnd, (Point) list.get(0), another);
		}
		return -2;
	}

	/**
	 * Always returns a shape: fitShape's result, or else a line from the first to the last point,
	 * so list must hold at least one point. fitShape may already have removed repeated points and
	 * end hooks from list, so the fallback line runs between the points that remain.
	 */
	public static FittedShape fitPath(ArrayList list) {
		FittedShape fSh;
		fSh = fitShape(list);
		if (fSh == null) {
			fSh = new FittedShape();
			fSh.path.moveTo((float) ((Point) list.get(0)).getX(),
					(float) ((Point) list.get(0)).getY());
			fSh.path.lineTo(
					(float) ((Point) list.get(list.size() - 1)).getX(),
					(float) ((Point) list.get(list.size() - 1)).getY());
			float firstX = ((Point) list.get(0)).getX();
			float firstY = ((Point) list.get(0)).getY();
			float lastX = ((Point) list.get(list.size() - 1)).getX();
			float lastY = ((Point) list.get(list.size() - 1)).getY();
			float left = firstX < lastX ? firstX : lastX;
			float top = firstY < lastY ? firstY : lastY;
			float right = firstX > lastX ? firstX : lastX;
			float bottom = firstY > lastY ? firstY : lastY;

			fSh.bounds.set(left, top, right, bottom);
		}
		return fSh;
	}

	/**
	 * Squared distance between two points.
	 */
	private static float squaredDistance(Point p_a, Point p_b) {
		// No square root is taken, so callers compare the result with squared thresholds such as
		// fBBoxArea / 9.
		return (float) (p_a.getX() - p_b.getX())
				* ((float) (p_a.getX() - p_b.getX()))
				+ (float) (p_a.getY() - p_b.getY())
				* ((float) (p_a.getY() - p_b.getY()));
	}

	/**
	 * Finds the corners along a set of points whose score lies between
	 * fMinacos and fMaxacos. Returns null if pPrevOrientation is given and the
	 * corners do not all turn the same way.
	 */
	private static List findSpans(List points, float fBBoxArea, float fMinacos,
			float fMaxacos, Integer pPrevOrientation) {
		// Scans j from 1. Once j is at least sqrt(area)/100 from the first point, it takes the
		// nearest points at least sqrt(area)/10 behind and ahead (for a 90x90 box, 9 units, 81
		// squared) and scores the angle at j. A score strictly between the bounds sends [j,
		// nextPos) to findBestSpan. With a null pPrevOrientation it never returns null.
		Point firstPoint = (Point)
				points.get(0);
		List lines = new ArrayList();
		Point p_a = null, p_c = null;
		float fTemp;
		int nextPos;
		int j = 1;
		while (j < points.size()) {
			if (squaredDistance(
					firstPoint, (Point) points.get(j)) >= fBBoxArea / 10000f) {
				// i stops above 0, so the first point is never p_a.
				for (int i = j - 1; i > 0; i--) {
					fTemp = squaredDistance( (Point) points.get(i),
							(Point) points.get(j));
					if (fTemp >= fBBoxArea / 100f) {
						p_a = (Point) points.get(i);
						break;
					}
				}
				for (nextPos = j + 1; nextPos < points.size(); nextPos++) {
					if (squaredDistance( (Point) points.get(nextPos),
							(Point) points.get(j)) >= fBBoxArea / 100f) {
						p_c = (Point) points.get(nextPos);
						break;
					}
				}
				if (p_a == null) {
					// p_c is cleared so that a stale forward point is not paired with the next j.
					p_c = null;
					j++;
					continue;
				} else {
					if (p_c == null) {
						return lines;
					}
				}
				float fScore = cornerScore(p_a, (Point) points.get(j), p_c);
				if (fScore > fMinacos && fScore < fMaxacos) {
					// we have a corner, find the best span for it and
					// test it for orientation

					ScoredSpan spanTemp = findBestSpan(points, j, nextPos, fBBoxArea);
					if (spanTemp == null) {
						// no fit found
						j++;
						continue;
					}

					// an orientation of 0 is set by the first corner seen,
					// all later corners must turn the same way

					if (pPrevOrientation != null) {
						// The turn side compares the direction from p_a to j with the direction
						// from p_a to p_c, giving 1 or 2.
						double d_angle_a = angleOf(
								((Point) points.get(j)).getX() - p_a.getX(),
								((Point) points.get(j)).getY() - p_a.getY());
						double d_angle_b = angleOf(p_c.getX()
								- p_a.getX(), p_c.getY() - p_a.getY());
						if (pPrevOrientation.intValue() == 0) {
							pPrevOrientation = compareAngles(d_angle_a, d_angle_b);
						} else {
							if (pPrevOrientation.intValue() != compareAngles(
									d_angle_a, d_angle_b)) {
								return null;
							}
						}
					}

					lines.add(spanTemp);
					// Resume past the span's end; with the j++ below, the next j tested is end +
					// 2.
					if (spanTemp.end != 0) {
						j = spanTemp.end + 1;
						if (j == points.size()) {
							return lines;
						}
					}
				}
				p_a = null;
				p_c = null;
			}
			j++;
		}

		return lines;
	}

	/**
	 * One corner: start is the corner's index, end is the index of its far neighbour ahead, and
	 * score is its cosine from cornerScore.
	 */
	private static class ScoredSpan {
		public int start;
		public int end;
		public float score;

		public ScoredSpan() {
			start = end = 0;
			score = 0;
		}
	}

	/**
	 * Descending by score; it never returns 0 and treats ties as greater.
	 */
	private static class ScoreComparator implements Comparator {
		public int compareByScore(ScoredSpan p_a, ScoredSpan p_b) {
			return p_a.score > p_b.score ? -1 : 1;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByScore((ScoredSpan) arg0,
					(ScoredSpan) arg1);
		}
	}

	/**
	 * Ascending by start, so polygon vertices follow the stroke.
	 */
	private static class StartComparator implements Comparator {
		public int compareByStart(ScoredSpan p_a, ScoredSpan p_b) {
			return p_a.start < p_b.start ? -1 : 1;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByStart((ScoredSpan) arg0,
					(ScoredSpan) arg1);
		}
	}

	/**
	 * center and rotation are set only for an ellipse; lines and polygons leave them at (0,0) and
	 * 0.
	 */
	public static class FittedShape {
		public FittedShape() {
			this.rotation = 0;
			this.bounds = new RectF();
			this.path = new Path();
			this.center = new Point(0,0);
		}

		public float rotation;
		public RectF bounds;
		public Path path;
		public Point center;
	}
}
