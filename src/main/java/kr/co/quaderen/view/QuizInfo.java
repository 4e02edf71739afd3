/*
 * Holds a test number, a score number and whether the answer was correct.
 */
package kr.co.quaderen.view;

public class QuizInfo {
	public String	mStrTestNo;
	public String	mStrScoreNo;
	public boolean	mIsCorrect = false;
}
