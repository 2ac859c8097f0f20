package com.galvevo.SG3D;

/** Contains all the cube-related things */
public class GameCube 
{
	
	/** An action variable in this cube - used in processing */
	public static final int action_NONE = 0;
	public static final int action_FALLING = 1;
	public static final int action_SHIFTING = 2;
	
	
	private float deathTimer = 0.5f;
	
	
	/** The position on the grid of this cube */
	public float x, y, z;
	
	/** Base step unit used for the fall and shift speeds */
	private static final float mHeight = 1/1000f;
	
	/** Simple color id */
	public int color = 0;
	
	/** Scale the size */
	public float scaleX = 1, scaleY = 1, scaleZ = 1;
	
	/** Keeps track of whether or not the user has selected
	 * this particular cube in the shift-selection phase. */
	public boolean selection = false;
	
	/** Keeps track of the action a particular cube is doing.
	 * In the case of action_FALLING, the cube has a 2D 
	 * array called fallTrace in order to describe the fall */
	public int action = action_NONE;
	
	/** When a cube falls, we create a float grid describing
	 * the trace that this cube follows. fallTracePosition 
	 * describes the position on that grid. */
	private float fallTrace[][];
	private int fallTracePosition;
	
	/** The number of deltaT's before the cube starts falling
	 * after falling is initiated. */
	float fallPause = 0;
	
	/** Similar to fallPause */
	float shiftPause = 0;
	
	/** Describes the acceleration of gravity */
	float gravityAdd = 0;
	
	/**
	 * Accumulated shift speed, the shift counterpart of gravityAdd.
	 */
	float shiftAdd = 0;
	
	/** gravity variable... can be manipulated later to 
	 * change the gravity of the simulation. */
	float gravity = mHeight;
	
	/**
	 * Waypoints for a shift, in the same [y, x] layout as fallTrace.
	 */
	private float shiftTrace[][];
	private int shiftTracePosition;
	
	/**
	 * A new cube starts idle with no trace; fall() or shift() must be called before updateState()
	 * moves it.
	 */
	GameCube()
	{
		action = action_NONE;
	}
	
	/** Call this in order to initialize a certain color */
	GameCube( int col )
	{
		color = col;
		action = action_NONE;
	}
	
	
	/** Once the flagged cubes have been finished grouping, we make 
	 * these flagged cubes "fall" into the middle of the grid. */
	protected void fall(float[][] inputTrace, float fallP)
	{
		
		/** Create a simple paused counter here. After delta_T pieces of
		 *  time pass, we add Vf gravity to the fall.
		 *  Look for fallPause when actually processing fall. */
		fallPause = fallP;
		if( fallP == 0 )
		{
			/** If there are somehow 0 fallpause, make sure that gravity is 0 also. */
			gravityAdd = 0;
		}
		else
		{
			// The starting speed shrinks as the pause grows, e.g. fallP 4 gives 0.001/4 = 0.00025.
			// A zero pause skips this to avoid dividing by zero.
			gravityAdd = mHeight/fallP;
		}
		action = action_FALLING;
		
		/** Check if we already have a fall trace. If so, we want to
		 * append the input trace to our fallTrace. We do this by first storing
		 * the current fall trace, reallocating it with room for both,
		 * and copying the stored part back. */
		int tmpFallTracePosition = 0;
		// Appending keeps fallTracePosition, so a cube already falling finishes its old waypoints
		// before the new ones.
		if( fallTrace != null )
		{
			float[][] tmpTrace = new float[fallTrace.length + inputTrace.length][2];
			tmpFallTracePosition = fallTrace.length;
			
			for( int i=0; i<tmpFallTracePosition; ++i )
			{
				tmpTrace[i][0] = fallTrace[i][0];
				tmpTrace[i][1] = fallTrace[i][1];
			}
			
			fallTrace = new float[fallTrace.length + inputTrace.length][2];
			
			// This copies the whole new length, including the zeroed tail of tmpTrace; the loop
			// below overwrites that tail with inputTrace.
			for( int i=0; i<fallTrace.length; ++i )
			{
				fallTrace[i][0] = tmpTrace[i][0];
				fallTrace[i][1] = tmpTrace[i][1];
			}
		}
		/** Otherwise start a new fallTrace. */
		else
		{
			fallTrace = new float[inputTrace.length][2];
			tmpFallTracePosition = 0;
			fallTracePosition = 0;
			
		}

		// Each inputTrace row must hold at least two values: index 0 is the target y and index 1
		// is the target x.
		for( int i=tmpFallTracePosition; i<fallTrace.length; ++i )
		{
			fallTrace[i][0] = inputTrace[i-tmpFallTracePosition][0];
			fallTrace[i][1] = inputTrace[i-tmpFallTracePosition][1];
		}

	}
	
	/** This describes the individual fall of one cube. For example, 
	 * if we are attempting to follow an L shaped trace, this just
	 * does one step along either the x or y axis. */
	private boolean fallStep(float step)
	{
		// Returns true while waypoints remain, even when step is 0 during a pause, so the caller
		// keeps the cube active while it waits.
		boolean retval = false;
		if( fallTrace != null )
		{		
			/** Check if we have passed the endpoint of fallTrace. In that case, 
			 * we certainly should not be trying to fall anymore. */
			if( fallTracePosition < fallTrace.length )
			{
				/** If the cube is lower than the next place to go, then even out against that. 
				 * Else, set our position and continue. */
				if( x<fallTrace[fallTracePosition][1] )
				{
					x += step;
					/** check if we have gone over the line. */
					if( x > fallTrace[fallTracePosition][1] )
					{
						// Clamping to the target makes the exact float comparison below succeed,
						// which is the only way to advance to the next waypoint.
						x = fallTrace[fallTracePosition][1];
					}
					retval = true;
				}
				/** check if we are higher than it. These may not both happen. */
				if( x>fallTrace[fallTracePosition][1] )
				{
					x -= step;
					/** check if we have gone under the line. */
					if( x < fallTrace[fallTracePosition][1] )
					{
						x = fallTrace[fallTracePosition][1];
					}
					retval = true;
				}
				if( y<fallTrace[fallTracePosition][0] )
				{
					y += step;
					if( y > fallTrace[fallTracePosition][0] )
					{
						y = fallTrace[fallTracePosition][0];
					}
					retval = true;
				}
				if( y>fallTrace[fallTracePosition][0] )
				{
					y -= step;
					/** check if we have gone under the line. */
					if( y < fallTrace[fallTracePosition][0] )
					{
						y = fallTrace[fallTracePosition][0];
					}
					retval = true;
				}
				// x and y move independently, so a diagonal waypoint is reached along both axes at
				// once.
				if( x == fallTrace[fallTracePosition][1] && y == fallTrace[fallTracePosition][0] )
				{
					++fallTracePosition;
					retval = true;
				}
			}
		}
		/** Else, no need to continue down this path. */
		else
		{
			// With no trace, the pending pause and speed are cleared so a stale value does not
			// carry into a later fall.
			fallPause = 0;
			gravityAdd = 0;
		}
		return retval;
	}
	
	/** This is pretty much the same as falling, but only called when a 
	 * cube shifts, and it requires its own trace. Duplicate here so that 
	 * the gravity variables do not interfere. */
	protected void shift(float[][] inputTrace, float shiftP)
	{

		shiftPause = shiftP;
		
		if( shiftP == 0 )
		{
			/** If there are somehow 0 shiftpause, make sure that shiftAdd is 0 also. */
			shiftAdd = 0;
		}
		else
		{
			shiftAdd = mHeight/shiftP;
		}
		
		action = action_SHIFTING;
		
		/** Check if we already have a shift trace. If so, we want to
		 * append the input trace to our shiftTrace. We do this by first storing
		 * the current shift trace, reallocating it with room for both,
		 * and copying the stored part back. */
		int tmpShiftTracePosition = 0;
		if( shiftTrace != null )
		{
			float[][] tmpTrace = new float[shiftTrace.length + inputTrace.length][2];
			tmpShiftTracePosition = shiftTrace.length;
			
			for( int i=0; i<tmpShiftTracePosition; ++i )
			{
				tmpTrace[i][0] = shiftTrace[i][0];
				tmpTrace[i][1] = shiftTrace[i][1];
			}
			
			shiftTrace = new float[shiftTrace.length + inputTrace.length][2];
			
			for( int i=0; i<shiftTrace.length; ++i )
			{
				shiftTrace[i][0] = tmpTrace[i][0];
				shiftTrace[i][1] = tmpTrace[i][1];
			}
		}
		/** Otherwise start a new shiftTrace. */
		else
		{
			shiftTrace = new float[inputTrace.length][2];
			tmpShiftTracePosition = 0;
			shiftTracePosition = 0;
			
		}

		for( int i=tmpShiftTracePosition; i<shiftTrace.length; ++i )
		{
			shiftTrace[i][0] = inputTrace[i-tmpShiftTracePosition][0];
			shiftTrace[i][1] = inputTrace[i-tmpShiftTracePosition][1];
			
		}
		
	}
	/**
	 * Same stepping rules as fallStep, applied to shiftTrace.
	 */
	private boolean shiftStep(float step)
	{
		boolean retval = false;
		
		if( shiftTrace != null )
		{		
			/** Check if we have passed the endpoint of shiftTrace. In that case, we certainly should not be trying to shift anymore. */
			if( shiftTracePosition < shiftTrace.length )
			{
				/** If the cube is lower than the next place to go, then even out against that. Else, set our position and continue. */
				if( x < shiftTrace[shiftTracePosition][1] )
				{
					x += step;
					/** check if we have gone over the line. */
					if( x > shiftTrace[shiftTracePosition][1] )
					{
						x = shiftTrace[shiftTracePosition][1];
					}
					retval = true;
				}
				/** check if we are higher than it. These may not both happen. */
				if( x > shiftTrace[shiftTracePosition][1] )
				{
					x -= step;
					/** check if we have gone under the line. */
					if( x < shiftTrace[shiftTracePosition][1] )
					{
						x = shiftTrace[shiftTracePosition][1];
					}
					retval = true;
				}
				if( y < shiftTrace[shiftTracePosition][0] )
				{
					y += step;
					if( y > shiftTrace[shiftTracePosition][0] )
					{
						y = shiftTrace[shiftTracePosition][0];
					}
					retval = true;
				}
				if( y > shiftTrace[shiftTracePosition][0] )
				{
					y -= step;
					/** check if we have gone under the line. */
					if( y < shiftTrace[shiftTracePosition][0] )
					{
						y = shiftTrace[shiftTracePosition][0];
					}
					retval = true;
				}
				if( x == shiftTrace[shiftTracePosition][1] && y == shiftTrace[shiftTracePosition][0] )
				{
					++shiftTracePosition;
					retval = true;
				}
			}
		}
		/** Else, no need to continue down this path. */
		else
		{
			shiftPause = 0;
			shiftAdd = 0;
		}
		return retval;
	}
	
	/** Call this during the rendering loop. This function handles
	 * the falling and shifting of a cube during the rendering loop. */
	public boolean updateState(int whatToDo, float timeFrame)
	{
		boolean retval = false;
		float fallspeed, shiftspeed;
		
		/** If we are fallPaused (waiting for a certain time before the fall takes place), we
		 * want to keep that flag true. If we are there, we lower our pause timer. */
		if( fallPause <= 0 )
		{
			gravityAdd += gravity * timeFrame;
			// Speed grows by gravity * timeFrame each frame. With fallP 0 and timeFrame 10, the
			// first frame gives 0.01 + 0.01 = 0.02 and the second gives 0.02 + 0.01 = 0.03.
			fallspeed = gravityAdd + timeFrame * mHeight;
		}
		else
		{
			fallPause -= timeFrame;
			fallspeed = 0;
		} 
		
		/** Here, we must consider whether or not we are currently in a shift phase. */
		if( shiftPause <= 0 )
		{
			shiftAdd += gravity * timeFrame;
			shiftspeed = shiftAdd + timeFrame * mHeight;
		}
		else
		{
			shiftPause -= timeFrame;
			shiftspeed = 0;
		} 
		
		
		
		// The step follows whatToDo, not the stored action, and action is overwritten to match it.
		if( whatToDo == action_FALLING )
		{
			action = action_FALLING;
			
			if( fallStep(fallspeed) )
			{
				retval = true;
			}
			else
			{
				// Dropping the finished trace makes the next fall() start a new trace instead of
				// appending to a completed one.
				action = action_NONE;
				fallTracePosition = 0;
				fallTrace = null;
			}
		}
		else if( whatToDo == action_SHIFTING )
		{
			action = action_SHIFTING;
			
			if( shiftStep(shiftspeed) )
			{
				retval = true;
			}
			else
			{
				action = action_NONE;
				shiftTracePosition = 0;
				shiftTrace = null;
			}
		}
		
		return retval;
	}
}
