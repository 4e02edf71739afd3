/*
 * Placeholder fragment that only shows the loading layout full-screen and marks the shared
 * fragment index as frag_none while it is resumed. Its refresh hooks and the other lifecycle
 * callbacks only log and then delegate to the superclass.
 */
package kr.co.quaderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import kr.co.quaderen.assist.QuaderenFragment;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.seoulselection.R;

public class NoneFrag extends QuaderenFragment {
	
	/**
	 * Every call builds a new fragment and nothing is cached; if construction throws, the
	 * exception is logged and null is returned.
	 */
	public static NoneFrag getInstance(){
		NoneFrag gInstance = null;
		CommonUse.printLog("D", "[NoneFrag] getInstance make new instance");
		try{
			gInstance = new NoneFrag();
			
		}catch(Exception e){
			CommonUse.print(e);
		}
		return gInstance;
	}

	/**
	 * Works like getInstance but is called on an existing instance; the receiver itself is not
	 * used.
	 */
	public NoneFrag newInstance(){
		NoneFrag noneFrag = null;
		try{
			noneFrag = new NoneFrag();
			
		}catch(Exception e){
			CommonUse.print(e);
		}
		
		return noneFrag;
	}
	
	/**
	 * The refresh hooks required by QuaderenFragment only log, since this fragment holds no
	 * content to refresh.
	 */
	@Override
	public void refreshFragment(){
		CommonUse.printLogD("refreshFragment");
	}
	
	
	@Override
	public void refreshDescription(){
		CommonUse.printLogD("refreshDescription");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			CommonUse.printLog("D", "[NoneFrag] onCreate");
		}catch(Exception e){
			CommonUse.print(e);
		}
		super.onCreate(savedInstanceState);	
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		CommonUse.printLog("D", "[NoneFrag] onCreateView");

		// Puts the host activity's window in full screen each time the view is built; getActivity
		// is non-null here because the fragment is attached.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Passing false leaves attaching the view to the container's owner, as fragments require.
		View view = inflater.inflate(R.layout.loading, container, false);
			
		return view;
	}


	@Override
	public void onResume() {


		// Records in shared DataWarehouse state that no main fragment is active, so any code that
		// reads mFragIndex sees frag_none while this fragment is shown.
		if (DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_none ) {
			DataWarehouse.mFragIndex = Consts.enmMainFrag.frag_none;
		}
		
		CommonUse.printLog("D", "[NoneFrag] onResume");
	
		super.onResume();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroyView() {
		CommonUse.printLog("V", "[NoneFrag] Main onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		CommonUse.printLog("V", "[NoneFrag] Main onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		CommonUse.printLog("V", "[NoneFrag] Main onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		CommonUse.printLog("V", "[NoneFrag] Main onStop");
		super.onStop();
	}
	
	
}
