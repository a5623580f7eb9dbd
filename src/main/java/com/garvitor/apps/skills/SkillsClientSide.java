package com.garvitor.apps.skills;

import com.garvitor.client_side.TableApplicationSkeleton;

public class SkillsClientSide extends TableApplicationSkeleton<Skill> {
	
	private static final String SKELETON_CLASS="Skills";

    // Singleton with initialization-on-demand holder idiom
	
	private static class LazyHolder {
		/**
		 * The instance is created once, on the first getInstance call, under the JVM's
		 * class-initialization locking.
		 */
		private static final SkillsClientSide INSTANCE = new SkillsClientSide();
	}

    // Public accessor method
	
	public static SkillsClientSide getInstance() {
		return LazyHolder.INSTANCE;
	}
	
    // Overridden methods from TableApplicationSkeleton

	@Override
    public String getSkeletonClass() {
    	return SKELETON_CLASS;
    }
	
}
