package kr.co.quaderen.view;

/**************************************
 * 페이지 등에서 이미지 클릭에 의해 애니메이션이 실행되고
 * 음악 파일이 설정된 경우,
 * 그 음악 파일의 파일명을 저장하는 변수 역할의 Class.
 *************************************/
public class AniSoundVar {
	
	/**
	 * Shared slot read by AniSoundSv at each start. It is null until assigned.
	 */
	public static String mStrMediaFilePath = null;
}
