/*
 * Animates a view's scroll from a background task by splitting moveAmount into step decreasing
 * increments and posting each one to the view's thread, about 7 ms apart. A final post snaps the
 * view to aimValue and reports onAnimationEnd. The listener's onProgress is called from the
 * background thread once per step.
 */
package com.caldelix.dajia.animation;

import android.os.AsyncTask;

public class ScrollAnimation extends AsyncTask<ScrollAnimationItem, Void, Void>
{
	ScrollAnimationItem mItem = null;
	boolean end = false;
	
	
	@Override
	protected Void doInBackground(final ScrollAnimationItem... params)
	{
		mItem = params[0];

        final int step = mItem.step;
        // Weights are exp(-0.15*(i+1)) normalised to sum to 1. For step 3 that gives about 0.384,
        // 0.331 and 0.285, so moving 100 yields 38, 33 and 28 after rounding.
        double[] ex = new double[step];
        double t = 0;
        final double wi = 0.15;

        for(int i = 0; i < step; i++){
           ex[i] = Math.exp(-wi*(i+1.0));
           t += ex[i];
        }
        for(int i = 0; i < step; i++){
        	ex[i] /= t;
        }

        for(int i = 0; i < step; i++){
        	final double x = mItem.moveAmount*ex[i];
        	if(!isCancelled() && !end){
        		// scrollTo must run on the view's thread, so each step is posted rather than
        		// applied here.
        		mItem.view.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mItem.isHorizontalMode){
    						mItem.view.scrollTo(mItem.view.getScrollX() + (int)Math.round(x), mItem.view.getScrollY());
    					}else{
    						/**
    						 * scrollY可以大于0,意味着列表滑动到了顶部,需要修正滑动位置
    						 */
    						int scrollY = mItem.view.getScrollY() + (int)Math.round(x);
    						// With orientation 1, positive scrollY is clamped to 0.
    						if(scrollY > 0 && mItem.orientation == 1){
    							scrollY = 0;
    						}
    					    mItem.view.scrollTo(mItem.view.getScrollX(), scrollY);
    					    
    					    // This holds only when scrollY equals aimValue exactly; end then stops
    					    // posting further steps.
    					    if(Math.abs(scrollY - mItem.aimValue) <= 0){
    					    	mItem.view.scrollTo(mItem.view.getScrollX(),mItem.aimValue);
    					    	end = true;
    						}
    					}
					}
				});
        	}
        	if(mItem.listener != null){
        		mItem.listener.onProgress();
        	}
        	try{
        		new Thread();
              	Thread.sleep(7);
            }catch(InterruptedException ex2){}
        }
        // The snap corrects rounding loss, such as the 99 of 100 above; vertical mode scrolls to
        // -aimValue here.
        if(!isCancelled()){
        	mItem.view.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(mItem.isHorizontalMode){
    					mItem.view.scrollTo(mItem.aimValue, 0);
    				}else{
    					mItem.view.scrollTo(0, -mItem.aimValue);
    				}
					if(mItem.listener != null){
						mItem.listener.onAnimationEnd();
					}
				}
			});
        }
		return null;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
	}
}
