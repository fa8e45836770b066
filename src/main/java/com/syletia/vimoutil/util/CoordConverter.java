package com.syletia.vimoutil.util;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class CoordConverter {
	private static final String LOG_TAG = "CoordConverter";
	
	/**
	 * Maps a point from fromView's local coordinates into toView's by going up to their lowest
	 * common ancestor and back down.
	 */
	public static boolean convertCoordinate(View fromView, View toView, CGPoint from, CGPoint to) {
		if(fromView == null || toView == null || from == null || to == null) {
			return false;
		}
				
		if(fromView == toView) {
			to.x = from.x;
			to.y = from.y;
			return true;
		}
		
		// Check if both view belongs to identical root view
		if(fromView.getRootView() != toView.getRootView())
			return false;
		
		// Each path begins at the view itself and runs upward, which findLCA relies on.
		List<View> fromViewPath = getPathToRootView(fromView);
		List<View> toViewPath = getPathToRootView(toView);
		
		View LCA = findLCA(fromViewPath, toViewPath);
		Matrix fromViewMatrix = computeTransform(fromViewPath, LCA);
		Matrix toViewMatrix = computeTransform(toViewPath, LCA);

		Matrix inverseToViewMatrix = new Matrix();
		toViewMatrix.invert(inverseToViewMatrix);
		// from-to-LCA followed by the inverse of to-to-LCA gives from-to-to.
		fromViewMatrix.postConcat(inverseToViewMatrix);
		
		float[] result = new float[] {0.0f, 0.0f};
		result[0] = from.x; result[1] = from.y;
		fromViewMatrix.mapPoints(result);
		
		to.x = result[0];
		to.y = result[1];
		
		return true;
	}

	private static List<View> getPathToRootView(View curView) {
		List<View> viewList = new LinkedList<>();
		if(curView == null)
			return viewList;

		do {
			viewList.add(curView);

			// The walk stops at the first parent that is not a ViewGroup, which ends the view
			// hierarchy.
			curView = (curView.getParent() instanceof ViewGroup)?(View)curView.getParent():null;
			if(curView == null) {	// root View
				break;
			}
		}
		while(true);

		return viewList;
	}
	
	private static View findLCA(List<View> viewListA, List<View> viewListB) {
		// Since viewListA runs upward, the first shared view found is the lowest common one; the
		// shared root ensures one exists.
		for(int i=0; i<viewListA.size();i++) {
			View curView = viewListA.get(i);
			for(int j=0; j<viewListB.size(); j++) {
				if(curView == viewListB.get(j)) {
					return curView; 
				}
			}
		}
		
		return null;
	}
	
	// computer transform matrix, reached to below LCA 
	// child View's transform is controled from it's parent View (ViewGroup)
	// this is reason why we should not add transform of current view.  
	private static Matrix computeTransform(List<View> viewList, View lcaView) {
		Matrix transform = new Matrix();
		
		View curView;
		for(int i=0; i<viewList.size();i++) {
			curView = viewList.get(i);
			if(curView == lcaView) { 
				break; // The transform of LCA and above should not contained in transform, cause of its coordinate is referred to parents
			}
			// use Left Top ==> X, Y 0point convert each other. we supposed LeftTop is 0,0
			Matrix curMatrix = curView.getMatrix();	
			// The view's own matrix comes first, then its offset inside its parent, giving
			// coordinates in the parent's space.
			transform.postConcat(curMatrix);
			transform.postTranslate(curView.getLeft(), curView.getTop());
		}
		return transform;
	}
}
