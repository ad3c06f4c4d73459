/*
 * Shows a help screen whose title text and picture are picked by the int "type" extra of the
 * launching intent, matched against the codes in ExplainClient. A missing extra falls back to
 * under_order. A value with no matching case leaves the title and picture as the layout defines
 * them. The back image closes the screen through a shared click listener.
 */
package com.obdevan.explain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class ExplainActivity extends MyActivity {

	private TextView title_text;
	private ImageView pic_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		
		init();
	}
	
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		pic_image = (ImageView) findViewById(R.id.pic_image);
		
		View back_image = findViewById(R.id.back_image);
		ExplainListener listener = new ExplainListener();
		
		back_image.setOnClickListener(listener);
		
		// Only the "type" extra is read, so callers choose a page by passing one ExplainClient
		// code; for example, 5 selects the statistics title and picture.
		int type = getIntent().getIntExtra("type", ExplainClient.under_order);
		
		switch (type) {
		case ExplainClient.create_order:
			title_text.setText("派任务说明");
			pic_image.setImageResource(R.drawable.create_order_image);
			break;
		case ExplainClient.under_order:
			title_text.setText("待办说明");
			pic_image.setImageResource(R.drawable.need_image);
			break;
		case ExplainClient.grab_order:
			title_text.setText("抢单说明");
			pic_image.setImageResource(R.drawable.grab_image);
			break;
		case ExplainClient.allot_order:
			title_text.setText("待派说明");
			pic_image.setImageResource(R.drawable.allot_image);
			break;
		case ExplainClient.statistics_order:
			title_text.setText("任务统计说明");
			pic_image.setImageResource(R.drawable.statistics_image);
			break;
		case ExplainClient.facility:
			title_text.setText("设备说明");
			pic_image.setImageResource(R.drawable.facility_image);
			break;
		case ExplainClient.custom:
			title_text.setText("客户说明");
			pic_image.setImageResource(R.drawable.cus_image);
			break;
		case ExplainClient.parts:
			title_text.setText("配件说明");
			pic_image.setImageResource(R.drawable.parts_pic_image);
			break;
		case ExplainClient.visit:
			title_text.setText("回访说明");
			pic_image.setImageResource(R.drawable.visit_image);
			break;
		case ExplainClient.record_order:
			title_text.setText("报表说明");
			pic_image.setImageResource(R.drawable.record_order_image);
			break;
		case ExplainClient.settle:
			title_text.setText("结算说明");
			pic_image.setImageResource(R.drawable.settle_image);
			break;
		// Unknown codes change nothing, and the layout's own title and image stay visible.
		default:
			break;
		}
	}
	
	/**
	 * Dispatches on the clicked view's id, so one instance can serve several views; only
	 * back_image is handled.
	 */
	class ExplainListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
}
