package kr.co.quaderen.view;

/**
 * Score state for one item: its ID, a running count of received points, and whether the user marks
 * it.
 */
public class ScoreInfo {
	
	/**
	 * 항목고유값
	 */
	public String mStrScoreID = "";
	/**
	 * AP에서 점수수신 받을 경우 
	 * 측점값을 관리하여 측점된 값을 +1 하고
	 * 항목이 완료여부가 리턴되면 이를 초기화 한다.
	 */
	public int mnCount = 0;		//현재 측점값
	
	/**
	 * 사용자점수 체크항목인 경우 true로 사용해야함
	 */
	public boolean mIsMarking = false;

	public ScoreInfo(){
	}
}
