/*
 * Shows a full-screen popup list of category folders received from the launching activity and
 * returns the chosen folder to it. The folders form a tree flattened into one list: top-level rows
 * always show, and a deeper row shows only while its parent is on the stack of expanded entries in
 * mAryItemID. Clicking a row with no sub items ends the popup with RESULT_OK and that row's folder
 * id. Clicking a row with sub items rewrites the stack and swaps the "+" and "- " markers in row
 * names, then redraws the adapter. An optional header row ends the popup with result code 1, and a
 * touch that no view handles closes it.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.data.CategoryFolderData;
import kr.co.quaderen.seoulselection.R;

public class CategoryPopup extends Activity 
{
	private LinearLayout						mLayCategory			=null;
	/**
	 * Rows in display order, read from the "category_data" extra; names are edited in place to
	 * swap the "+" and "- " markers, so this list also carries the expand state shown to the user.
	 */
	private ArrayList<CategoryFolderData>		mAryCategoryData		=null;
	private int									mnItemTitleSize			=0;
	private CategoryPopupEvtListener 			categoryPopupEventListener	=null;
	private CategoryAdt							mCategoryAdt			=null;
	/**
	 * Stack of the currently expanded rows, from outermost to deepest; it is created in the
	 * adapter's constructor, so it exists only after the adapter is built in onCreate.
	 */
	private ArrayList<CategoryItems>			mAryItemID				=null;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.category_popup);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mLayCategory = (LinearLayout)this.findViewById(R.id.CategoryLay);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayCategory.getLayoutParams();
		
		categoryPopupEventListener = new CategoryPopupEvtListener();
		
		// Layout margins are in pixels, so this 70 is not scaled by screen density.
		lp.topMargin = 70;
		
		mLayCategory.setLayoutParams(lp);
		
		mnItemTitleSize = 18;
		
		Intent keyIntent = getIntent();
		// This extra is required: the next line and the adapter constructor read its size without
		// a null check.
		mAryCategoryData = keyIntent.getParcelableArrayListExtra("category_data");
		
		CommonUse.printLog("D", "onCreate [category size=" + mAryCategoryData.size() + "]");
		
		ListView lstCategory = (ListView)this.findViewById(R.id.CategoryLst);
		
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		if (( DataWarehouse.mUseMultiCategoryUseMain ))
		{
			LayoutInflater inflater = getLayoutInflater();
			View listHeader = inflater.inflate(R.layout.category_popup_list_header, null, false);
			
			TextView textMain = 
				(TextView)listHeader.findViewById(R.id.CategoryLst_list_header_title);
			
			if (( textMain != null))
			{
				textMain.setText("  " + CommonUse.getString(R.string.str_main) );
				textMain.setTextSize(TypedValue.COMPLEX_UNIT_SP, mnItemTitleSize);
			}
			
			listHeader.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					//이미 주메뉴에 있는 상태가 아닐 경우 선택으로 판단
					if( DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_main )
					{
						Intent intent = getIntent();
						// Result code 1 differs from RESULT_OK (-1), which row clicks use, so the
						// caller can tell the two apart; when the main screen is already shown, no
						// result is set and the popup just closes.
						setResult( 1, intent ); 
					}
					finish();
				}
			});
			
			lstCategory.addHeaderView(listHeader);
		}
		
		mCategoryAdt = new CategoryAdt(this);
		lstCategory.setDividerHeight(0);
		
		//ListView setAdapter
		lstCategory.setAdapter(mCategoryAdt);
		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		 // Activity.onTouchEvent only receives touches that no view consumed, such as presses
		 // outside the list; a press there closes the popup, and the event still goes to super.
		 switch(event.getAction()) 
		 {
			 case MotionEvent.ACTION_DOWN:
				 if(!mLayCategory.isPressed())
				 {
					 finish();
				 }
			 break;
			 default:
				 
			break;
		 }
		 
		 return super.onTouchEvent(event);
	 } 	
	
	private class CategoryPopupEvtListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) 
		{
			try
			{
				switch(view.getId())
				{
					case R.id.CellLay:
					{
						// The tag is the adapter position stored in getView, which indexes
						// mAryCategoryData directly.
						int nPosition = (Integer) view.getTag();
						CategoryItems categoryItems = new CategoryItems();
						// A row with no sub items is a final choice and its folder id goes back
						// under "store_folder_id". finish() does not return, so the stack update
						// below still runs before the activity closes.
						if ( mAryCategoryData.get(nPosition).getSubItem() <= 0 )
						{
							Intent intent = getIntent();
							intent.putExtra("store_folder_id",mAryCategoryData.get(nPosition).getFolderId());
							setResult(RESULT_OK,intent);
							finish();
						}
						
						if (!mAryItemID.isEmpty())
						{
							boolean isSelf = false;
							boolean isChild = false; 
							int nPos = 0;
							String strItemID = "";
							int sSzie = mAryItemID.size();
							
							// Searches from the deepest expanded entry outward for the clicked row
							// itself or its parent. Example: with stack [A, B] where B is a child
							// of A, clicking A skips B at index 1 and matches itself at index 0
							// (isSelf); clicking C whose parent is A also stops at index 0, but as
							// isChild.
							for ( int i= sSzie-1; i >=0;i-- )
							{
								strItemID = mAryItemID.get(i).mStrItemID;
								if ( mAryCategoryData.get(nPosition).getFolderId().equals(strItemID) )
								{
									isSelf = true;
									nPos = i;
									break;
								}
								else if ( mAryCategoryData.get(nPosition).getParentId().equals(strItemID) )
								{
									isChild = true;
									nPos = i;
									break;
								}
							}
							
							// Clicking an expanded row collapses it. Each pass removes index nPos,
							// so all entries from nPos to the top are popped and their "- " turns
							// back into "+". The break leaves the switch, so the row is not pushed
							// again.
							if (isSelf)
							{
								int nSize = mAryItemID.size();
								for (int i = nPos; i <nSize;i++)
								{
									int nIndex = mAryItemID.get(nPos).mnPosition;
									mAryCategoryData.get(nIndex).setName(mAryCategoryData.get(nIndex).getName().replace( "- ", "+"));
									mAryItemID.remove(nPos);
								}
								mCategoryAdt.notifyDataSetChanged();
								break;
							}
							else
							{
								// A row that is neither expanded nor a child of an expanded row
								// starts a new branch, so the whole stack is collapsed.
								if (!isChild)
								{
									int nSize = mAryItemID.size();
									for (int i =0; i <nSize;i++)
									{
										int nIndex = mAryItemID.get(i).mnPosition;
										mAryCategoryData.get(nIndex).setName(mAryCategoryData.get(nIndex).getName().replace( "- ", "+"));
									}
									mAryItemID.clear();
								}
								else
								{
									int nSize = mAryItemID.size();
									// A child of the entry at nPos keeps that parent and
									// everything below it, and pops only the deeper entries. With
									// stack [A, B], clicking C (parent A) removes B and leaves [A]
									// before C is pushed.
									nPos++;
									for (int i = nPos; i <nSize;i++)
									{
										int nIndex = mAryItemID.get(nPos).mnPosition;
										mAryCategoryData.get(nIndex).setName(mAryCategoryData.get(nIndex).getName().replace( "- ", "+"));
										mAryItemID.remove(nPos);
									}
								}
							}
						}
						
						// The clicked row becomes the deepest expanded entry and its marker
						// becomes "- "; getView then shows the rows whose parent id matches it.
						categoryItems.mnLevel = mAryCategoryData.get(nPosition).getLevel();
						categoryItems.mStrItemID = mAryCategoryData.get(nPosition).getFolderId();
						categoryItems.mnPosition = nPosition;
						mAryItemID.add(categoryItems);
						
						mAryCategoryData.get(nPosition).setName(mAryCategoryData.get(nPosition).getName().replace("+", "- "));
						
						mCategoryAdt.notifyDataSetChanged();
					}
					break;
					default:
						
					break;
				}
				
				
			}
			catch (Exception ex)
			{
				// Any exception, such as a bad tag or index, is logged and the click is otherwise
				// ignored.
				CommonUse.print(ex);
			}
		}
		
	}
		
	/**
	 * One expand-stack entry; its stored position lets the collapse code reach the row's name
	 * again.
	 */
	private class CategoryItems
	{
		private int mnLevel;
		private String mStrItemID;
		private int mnPosition;
	}
	
	private class CategoryViewHolder
	{
		private LinearLayout mLayCell;
		private TextView		mTxtTitleNm;
	}
	
	/**
	 * Collapsed rows are hidden with GONE rather than removed, so every position stays equal to
	 * its index in mAryCategoryData.
	 */
	private class CategoryAdt extends BaseAdapter
	{

		private LayoutInflater 		mInflater;
		private int					mnLine;

		public CategoryAdt(Context context)
		{
			mInflater = LayoutInflater.from(context);
			// The count is fixed when the adapter is built; rows are only hidden afterwards, never
			// added or removed.
			mnLine = mAryCategoryData.size();
			mAryItemID = new ArrayList<>();
		}
		
		
		@Override
		public int getCount() 
		{
			return mnLine;
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself, not the category data.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CategoryViewHolder holder;
			
			if (convertView == null)
			{
				holder = new CategoryViewHolder();
				
				// The holder kept in the view's tag means the click listener and text size are set
				// once per inflated view, not on every bind.
				convertView = mInflater.inflate(R.layout.category_item, null);
				
				holder.mLayCell = (LinearLayout)convertView.findViewById(R.id.CellLay);
				holder.mLayCell.setOnClickListener(categoryPopupEventListener);
				
				holder.mTxtTitleNm = (TextView)convertView.findViewById(R.id.TitleNmTxt);
				holder.mTxtTitleNm.setTextSize(TypedValue.COMPLEX_UNIT_SP, mnItemTitleSize);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (CategoryViewHolder) convertView.getTag();
			}

			if ( DataWarehouse.mUseCategoryMultiColor )
			{
				//2번 세팅된 데이터마다 배경컬러 교체
				if( (position%2) == 0 )
				{
					holder.mLayCell.setBackgroundResource(R.drawable.category_list_first);
				}
				else
				{
					holder.mLayCell.setBackgroundResource(R.drawable.category_list);
				}
			}
			
			// Refreshed on every bind because a recycled view moves between positions.
			holder.mLayCell.setTag(Integer.valueOf(position));
			
			holder.mTxtTitleNm.setText(mAryCategoryData.get(position).getName());
			
			// Visibility is set in every branch because a recycled view may still be GONE from an
			// earlier row. Level-0 rows always show; deeper rows show only when their parent id
			// matches an expanded entry.
			if (mAryCategoryData.get(position).getLevel() > 0 )
			{
				if (!mAryItemID.isEmpty())
				{
					boolean isFlag = false;
					String strItemID = "";
					int sSzie= mAryItemID.size();
					
					for (int i =0; i<sSzie;i++)
					{
						strItemID = mAryItemID.get(i).mStrItemID;
						if (mAryCategoryData.get(position).getParentId().equals(strItemID))
						{
							isFlag = true;
							break;
						}
					}
					
					holder.mLayCell.setVisibility(isFlag?View.VISIBLE:View.GONE);
				}
				else
				{
					holder.mLayCell.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.mLayCell.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
}
