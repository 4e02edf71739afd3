package kr.co.quaderen.activity.listeners;

import kr.co.quaderen.data.SCFViewHolder;

/**
 * SingleCategory 에서 사용하기 위한 Listeners 모아 놓은 class
 */
public class SingleCategoryFragListeners {
	
	/**
	 * Adapter 에서 보여지는 아이템 정보를 얻어오기 위한 join point!
	 */
	public interface OnSCFAdapterBaseListener {
		void onEndOfGetView(SCFViewHolder scfHolder);
	}
	
	/**
	 * Non-static inner class, so an instance needs an enclosing SingleCategoryFragListeners; its
	 * callback does nothing.
	 */
	public class OnSCFGridAdapterListener implements OnSCFAdapterBaseListener {

		@Override
		public void onEndOfGetView(SCFViewHolder scfHolder) {
		}
		
	}
}
