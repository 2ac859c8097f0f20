package com.galvevo.SG3D;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.galvevo.MatrixTracker.MatrixGetter;
import com.galvevo.utils.BufferUtils;
import com.galvevo.utils.HUDHash;
import com.galvevo.utils.MaterialHash;
import com.galvevo.utils.MeshHash;
import com.galvevo.utils.MeshVBO;
import com.galvevo.utils.ParticleSystem;
import com.galvevo.utils.TexHash;
import com.galvevo.utils.contentLoader;
import com.galvevo.utils.glManager;
import com.galvevo.utils.materialManager;
import com.galvevo.utils.meshManager;
import com.galvevo.utils.texManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders one frame per onDrawFrame call. The HUD-only loading screen is shown until
 * contentLoader.state reaches 1, and the 3D scene is drawn only while MainAct.gameState is 4.
 */
public class Renderer implements GLSurfaceView.Renderer {
	private Context mContext;
	public GL10 glcontext;
	/**
	 * Combined projection*modelview matrix, refilled each frame by getClip and passed to
	 * BufferUtils.prepareBuffers. It is static, so all instances share it.
	 */
	static float clip[] = new float [16];
	static float  frustum[][] = new float[6][4];	  
	/**
	 * Holds the text built by doFps; 100 chars is far more than "NNN FPS" needs.
	 */
	static final char fpschars[] = new char[100];
	static final StringBuilder fpstext = new StringBuilder(100);

	//what's current time?
	long deltaTime, lasttime, frameTime;
	
	//our render batch
	private  MeshVBO batch;
	
		//lighting/material stuff
		private float[] lightAmbient = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
		private float[] lightDiffuse = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		private float[] lightPos = new float[] { 0.0f, 20.0f, 10.0f, 0.0f };
		private float[] matAmbient = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		private float[] matDiffuse = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		/**
		 * Instance batch: slot 0 is the instance count, then 12 floats per instance. 200 instances
		 * * 12 + 1 = 2401, so the array fits exactly MainAct.balls[0..199].
		 */
		private float[] instances = new float[2401];

		int errno;

		  //batching stuff
		  long curtime = System.currentTimeMillis();
		  int visibleObjectNumber = 0;
		  int lmax = 0;  //batch instance index size
		  int vertsbufpos = 0;
		  int normbufpos = 0;
		  int texbufpos = 0;

		  //timer
		  long endTime = System.currentTimeMillis();
		  long startTime = 0;
		  /**
		   * Filled by BufferUtils.prepareBuffers and read back by batch.drawBatch in the same
		   * frame.
		   */
		  private int[] retInfo = new int[800];
		  float loading_magnify = 0f;
		    
		  ParticleSystem mParticleSystem;
		  int instancePointer = 0;
		  
		  float[] invMatrix = new float[16];
		  float[] mvpMatrix = new float[16];
		  float[] winVector = new float[4];
		  float[] mProj = new float[16];
		  float[] mModel = new float[16];
		  float[] nearPoint = new float[4];
		  float[] farPoint = new float[4];
		  float[] near_plane = {0f,0f,0f};
		  float[] far_plane = {0f,0f,1f};
		  private int[] view;
		  private int viewWidth, viewHeight;

	public Renderer(Context c){
		mContext = c;
		mParticleSystem = new ParticleSystem();
	}

	/**
	 * Draws meshes 10-15 translated to the camera position, so they stay centred on the viewer,
	 * scaled by 80. It uses its own 90 degree projection. The first push happens in MODELVIEW
	 * mode, as onDrawFrame leaves it, and the closing pops must mirror both pushes in the same
	 * modes.
	 */
	public void drawStatics(GL10 glcontext){
		  glcontext.glPushMatrix();
		  glcontext.glMatrixMode(GL10.GL_PROJECTION); 
		  glcontext.glPushMatrix();
		    glcontext.glLoadIdentity();
		    GLU.gluPerspective(glcontext, 90.0f, MainAct.wRefl/MainAct.hRefl, 7f, 300.0f); 
		    glcontext.glMatrixMode(GL10.GL_MODELVIEW);
			
		    // Same camera choice as the gluLookAt in onDrawFrame; layer 1 uses Cam.x/y/z, other
		    // layers Cam.pos.
		    if (MainAct.hud.getLayer() == 1) {
			    glcontext.glTranslatef(MainAct.Cam.x, MainAct.Cam.y, MainAct.Cam.z);
			} else {
			    glcontext.glTranslatef(MainAct.Cam.pos.x, MainAct.Cam.pos.y, MainAct.Cam.pos.z);
			}
		    glcontext.glScalef(80f, 80f, 80f);
		    glcontext.glRotatef(-90f, 0f, 1f, 0f);
		    
		    ((MeshVBO)meshManager.get(MeshHash.forward)).drawVBO(glcontext, MaterialHash.forward, 0, true, false, true, 0, true, 1f, 1f, 1f, 1f, 0, 0f);
		    ((MeshVBO)meshManager.get(MeshHash.left)).drawVBO(glcontext, MaterialHash.left, 0, true, false, true, 0, true, 1f, 1f, 1f, 1f, 0, 0f);
		    ((MeshVBO)meshManager.get(MeshHash.right)).drawVBO(glcontext, MaterialHash.right, 0, true, false, true, 0, true, 1f, 1f, 1f, 1f, 0, 0f);
		    ((MeshVBO)meshManager.get(MeshHash.up)).drawVBO(glcontext, MaterialHash.up, 0, true, false, true, 0, true, 1f, 1f, 1f, 1f, 0, 0f);
		    ((MeshVBO)meshManager.get(MeshHash.down)).drawVBO(glcontext, MaterialHash.down, 0, true, false, true, 0, true, 1f, 1f, 1f, 1f, 0, 0f);
		    ((MeshVBO)meshManager.get(MeshHash.back)).drawVBO(glcontext, MaterialHash.back, 0, true, false, true, 0, true, 1f, 1f, 1f, 1f, 0, 0f);

		  //reset stuff
		  glcontext.glMatrixMode(GL10.GL_PROJECTION);
		  glcontext.glPopMatrix();
		  glcontext.glMatrixMode(GL10.GL_MODELVIEW);
		  glcontext.glPopMatrix();
	}//end drawStatics
	
	public void drawDynamics(GL10 glcontext){
		
		//****************************************************************************************************
		//***********************************          Draw All Of Our Instances                   ***************
		//****************************************************************************************************
		
		//enable light 0
		glcontext.glEnable(GL10.GL_LIGHT0);

		//clear everything, start at 1 - slot 0 holds the instance count
	    instancePointer = 1; lmax = 0;    vertsbufpos = 0;normbufpos = 0;texbufpos = 0;

		// Every one of the 200 entries is dereferenced, so MainAct.balls must hold 200 non-null
		// cubes. A color of 0 means the cube is not drawn.
		for ( int c = 0; c < 200; c++ ){
		    GameCube gc = MainAct.balls[c];
		 	
			if (gc.color != 0){
				  writeInstance(gc);
			      // instancePointer starts at 1 and grows by 12 per instance, so after n instances
			      // it is 1 + 12n. The integer division below yields n; for 3 instances, 37 / 12 = 3.
			      instancePointer +=12;//next chunk
					
			}
		}
		//instance count
		instances[0] = instancePointer/12;
		batch = (MeshVBO) meshManager.get(MeshHash.batch);
		// Write positions are rewound so prepareBuffers refills the batch from the start each
		// frame.
		batch.geomPos = 0;
		batch.textPos = 0;

		//load all instances in one chunk
		BufferUtils.prepareBuffers(	instances, Renderer.clip, batch.mVertexBuffer, batch.mTextureBuffer, batch.mNormBuffer, batch.mIndexBuffer, batch.mColorBuffer, retInfo, true );
		//bindthem
		glManager.glBindVertBuffer(glcontext, 0);	glManager.glBindTextBuffer(glcontext, 0); glManager.glBindIndexBuffer(glcontext, 0);
		
		//dynamicDraw = dynamic BatchDraw
		batch.drawBatch(glcontext, true, true, retInfo, false);	
		 
		
		// Update also runs when only respawns are pending, so emitters can restart with no live
		// particle. frameTime is milliseconds; this passes seconds.
		if(mParticleSystem.ACTIVEPARTICLE > 0 || mParticleSystem.emittersToRespawn > 0) mParticleSystem.updateBatch(((float)frameTime / 1000)); 
		
		// Particles are drawn unlit in their own material. Depth test is turned back on and
		// blending off for whatever is drawn next.
		if(mParticleSystem.ACTIVEPARTICLE > 0){
			// 1. turn off lighting
			glManager.glDisable (glcontext, GL10.GL_LIGHTING);
			// 2. bind the particles' material
			materialManager.bindMaterial(glcontext, MaterialHash.Particles);
			mParticleSystem.draw(glcontext);
			// restore depth test
			glManager.glEnable(glcontext, GL10.GL_DEPTH_TEST);
			// turn off blending
			glManager.glDisable (glcontext, GL10.GL_BLEND);
		}
	}//end drawDynamics
	
	/**
	 * frameTime is the time since the previous frame in ms. On the very first frame lasttime is
	 * still 0, so frameTime equals the full currentTimeMillis value.
	 */
	@Override
	public void onDrawFrame(GL10 loglcontext) {
	    //what's current time?
		curtime = System.currentTimeMillis();
		frameTime = curtime - lasttime;
		lasttime = curtime;		

		//let updategame run
		MainAct.rendering = true;
		glcontext = loglcontext; //save it
		//alright, update the camera here every frame
	    loglcontext.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    loglcontext.glMatrixMode(GL10.GL_MODELVIEW);
	    loglcontext.glLoadIdentity();
	    if (MainAct.hud.getLayer() == 1) {
		    GLU.gluLookAt(loglcontext, MainAct.Cam.x, MainAct.Cam.y, MainAct.Cam.z, MainAct.Cam.px, MainAct.Cam.py, MainAct.Cam.pz, 0f, 1f, 0f);  
	    } else {
		    GLU.gluLookAt(loglcontext, MainAct.Cam.pos.x, MainAct.Cam.pos.y, MainAct.Cam.pos.z, MainAct.Cam.view.x, MainAct.Cam.view.y, MainAct.Cam.view.z, 0f, 1f, 0f);  
	    }
	    //save matrices
	    MatrixGetter.getMatrix(loglcontext, GL10.GL_PROJECTION, mProj);
	    MatrixGetter.getMatrix(loglcontext, GL10.GL_MODELVIEW, mModel);
	    
	    getClip(loglcontext); //new render.clip - modelview projection matrix

    // contentLoader.state: 0 initializing, 3 loading, 1 ready.
    if (contentLoader.state == contentLoader.contentLoader_notRunning) { // ready
    	if (MainAct.gameState == 4) {  //game play
	    	//draw stuff
	    	drawStatics(loglcontext);
	    	drawDynamics(loglcontext);
	    	drawHUD(loglcontext);
	    	
	    	// Only the game play path clears rendering before MainAct.GU.run(); the other states
	    	// leave it true.
	    	MainAct.rendering = false;
	    	MainAct.GU.run();
        } else if (MainAct.gameState == 3) {
    		drawHUD(loglcontext);
    	}
    	
    } else if (contentLoader.state == contentLoader.contentLoader_needInit) { //loading
    	//update loading hud
    	MainAct.hud.visibleText(HUDHash.tLoading, false);
    	MainAct.hud.visibleText(HUDHash.tInitializing, true);
    	MainAct.hud.setMagnifyC(HUDHash.bGlow, 1 + loading_magnify);
    	MainAct.hud.setControlAngle(HUDHash.bGlow,MainAct.hud.getControlAngle(HUDHash.bGlow) + 1.0f);
    	
         //load one item per frame: meshes first, then textures
	    boolean textloader = true;
	    boolean meshloader = meshManager.initOneMesh(loglcontext);
		if (meshloader == false) {
			textloader = texManager.loadOneTexture(loglcontext);
		}
    	
    	if(textloader == false && contentLoader.state != contentLoader.contentLoader_running){
    		contentLoader.state = contentLoader.contentLoader_notRunning;
    	}
    	drawHUD(loglcontext);
    } else if (contentLoader.state == contentLoader.contentLoader_running) { //initializing
    	//update loading hud
    	MainAct.hud.visibleText(HUDHash.tLoading, true);
    	MainAct.hud.visibleText(HUDHash.tInitializing, false);
    	MainAct.hud.setControlAngle(HUDHash.bGlow,MainAct.hud.getControlAngle(HUDHash.bGlow) + 1.0f);
    	MainAct.hud.setMagnifyC(HUDHash.bGlow, 1 + loading_magnify);

    	drawHUD(loglcontext);
    }
    
    doFps();

	}//end: onDrawFrame
	
	/**
	 * Writes one 12-float instance record at instancePointer: position, scale 1, three zeros, 1,
	 * the native mesh index for the cube's color, then 1. Colors outside 1-6 leave the index at 0. The
	 * caller must keep instancePointer + 11 below 2401.
	 */
	private void writeInstance(GameCube gameCube) {
		int indx = 0;
		float x, y, z, sz, sy, sx;
			x = gameCube.x;
			y = gameCube.y;
			z = gameCube.z;
			sx = 1.0f;
			sy = 1.0f;
			sz = 1.0f;
		if (gameCube.color == 1){
			indx = meshManager.get(MeshHash.sph1).nativeIndex[0];
		} else if (gameCube.color == 2){
			indx = meshManager.get(MeshHash.sph2).nativeIndex[0];
		} else if (gameCube.color == 3){
			indx = meshManager.get(MeshHash.sph3).nativeIndex[0];
		} else if (gameCube.color == 4){
			indx = meshManager.get(MeshHash.sph4).nativeIndex[0];
		} else if (gameCube.color == 5){
			indx = meshManager.get(MeshHash.sph5).nativeIndex[0];
		} else if (gameCube.color == 6){
			indx = meshManager.get(MeshHash.sph6).nativeIndex[0];
		}

		instances[instancePointer + 0] = x; 
		instances[instancePointer + 1] = y;
		instances[instancePointer + 2] = z;
		instances[instancePointer + 3] = sx;
		instances[instancePointer + 4] = sy;
		instances[instancePointer + 5] = sz;
		  
		instances[instancePointer + 6] = 0f; //nx
		instances[instancePointer + 7] = 0f; //ny
		instances[instancePointer + 8] = 0f; //nz
		instances[instancePointer + 9] = 1f;
		instances[instancePointer + 10] = indx;
		instances[instancePointer + 11] = 1f;

	}

	/**
	 * Switches to a pixel-space orthographic projection for 2D drawing. It binds stored texture
	 * TexHash.HUD, which onSurfaceChanged preloads as "hud". Blending is left off afterwards.
	 */
	private void drawHUD(GL10 gl) { //Draw 2d -text -fps -on top/over game
		// switchToOrtho pushes the projection stack and switchBackToFrustum pops it, so the two
		// must always be called as a pair.
		switchToOrtho(gl);
		gl.glShadeModel(GL10.GL_FLAT); //turn smooth off

		int nt = texManager.GetStoredTexId(TexHash.HUD);
		texManager.bindTexture(gl, nt);

		glManager.glDepthMask(gl, true); //allow depth writes

		//drawHUD for loading screen as well
		MainAct.hud.draw(gl);

		glManager.glDisable(gl, GL10.GL_BLEND);
		switchBackToFrustum(gl);
		gl.glShadeModel(GL10.GL_SMOOTH); //turn smooth on

	}//end: drawHUD
	
	//******************************************************************************************
	//************************              RESET MODE SETTINGS                   **************************
	//******************************************************************************************
	private void switchBackToFrustum(GL10 gl){
		// Restores the depth test and GL_LESS that switchToOrtho changed for the HUD.
		glManager.glEnable(gl, GL10.GL_DEPTH_TEST);//enable z so it leaves same as found
		gl.glMatrixMode(GL10.GL_PROJECTION);  // Select Projection view
		gl.glPopMatrix(); //pop back to frustum  
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glDepthFunc(GL10.GL_LESS);
	}
	
	//******************************************************************************************
	//************************              GO ORTHO                   **************************
	//******************************************************************************************
	private void switchToOrtho(GL10 gl){
		glManager.glDisable(gl, GL10.GL_DEPTH_TEST); //turn gl depth off, switch back on after
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix(); //for switching back, every frame
		gl.glLoadIdentity();
		// Origin at bottom-left, one unit per pixel of the surface.
		gl.glOrthof(0, MainAct.wRefl, 0, MainAct.hRefl, -5f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW); // Select The Modelview Matrix

		gl.glLoadIdentity();
		
	    gl.glDepthFunc(GL10.GL_LEQUAL);
	}
	
    /**
     * Multiplies the projection by mModel on the projection stack and reads the product into clip.
     * The pop leaves the projection matrix unchanged.
     */
    private void getClip(GL10 gl){
    	gl.glMatrixMode(GL10.GL_PROJECTION);
    	gl.glPushMatrix();
    	gl.glMultMatrixf(mModel, 0);    				// Combine The Two Matrices (multiply)
   	 	MatrixGetter.getMatrix(gl, GL10.GL_PROJECTION, Renderer.clip);
   	 	gl.glPopMatrix();	//reset stack
   	 	gl.glMatrixMode(GL10.GL_MODELVIEW);		//return to mode
    }
    
   	private boolean PointInFrustum( float x, float y, float z )
   	{
   		int p;

   		for( p = 0; p < 6; p++ )
   			if( frustum[p][0] * x + frustum[p][1] * y + frustum[p][2] * z + frustum[p][3] <= 0 ) return false;
   		return true;
   	}// end of PointInFrustum()


   	// Frustum Culling
   	// This determines if a SPHERE is inside of our frustum by it's center point and radius.
   	private int SphereInFrustum( float x, float y, float z, float radius )
   	{
   		int p, c = 0;

   		for( p = 0; p < 6; p++ )
   		{
   			float a = frustum[p][0] * x + frustum[p][1] * y + frustum[p][2] * z + frustum[p][3];
   			// Result is 0 outside, 1 crossing a plane, 2 more than radius inside all six planes.
   			if( a <= -radius ) return 0;
   			if( a > radius ) c++;
   		}
   		return (c == 6) ? 2:1; //2 = fully inside 1 = partial 0 = outside
   	} //end of SPhereInFrustum()
   	
   	/**
   	 * Perspective divide. A w of 0 yields Infinity/NaN, and w ends as 1.
   	 */
   	private void fixW(float[] x){
   		x[0] = x[0] / x[3];
   		x[1] = x[1] / x[3];
   		x[2] = x[2] / x[3];
   		x[3] = x[3] / x[3];
   	}
	
   	/**
   	 * Reverses projection for a window point whose depth is in 0..1, mapped to NDC -1..1.
   	 * viewport[0] and [1] are not subtracted, so the viewport origin must be 0,0 as
   	 * onSurfaceChanged sets it. invMatrix, mvpMatrix and winVector are shared fields, so calls
   	 * must not overlap.
   	 */
   	private  float[] unProject(float[] winxyz, float[] modelMatrix, float[] projMatrix, int[] viewport){
   		float[] r = {0f,0f,0f,0f};
   		// Transformation matrices
   		invMatrix[0] = 0f; invMatrix[1] = 0f; invMatrix[2] = 0f; invMatrix[3] = 0f;
   		invMatrix[4] = 0f; invMatrix[5] = 0f; invMatrix[6] = 0f; invMatrix[7] = 0f;
   		invMatrix[8] = 0f; invMatrix[9] = 0f; invMatrix[10] = 0f; invMatrix[11] = 0f;
   		invMatrix[12] = 0f; invMatrix[13] = 0f; invMatrix[14] = 0f; invMatrix[15] = 0f;
   		mvpMatrix[0] = 0f; mvpMatrix[1] = 0f; mvpMatrix[2] = 0f; mvpMatrix[3] = 0f;
   		mvpMatrix[4] = 0f; mvpMatrix[5] = 0f; mvpMatrix[6] = 0f; mvpMatrix[7] = 0f;
   		mvpMatrix[8] = 0f; mvpMatrix[9] = 0f; mvpMatrix[10] = 0f; mvpMatrix[11] = 0f;
   		mvpMatrix[12] = 0f; mvpMatrix[13] = 0f; mvpMatrix[14] = 0f; mvpMatrix[15] = 0f;
   		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
   		Matrix.invertM(invMatrix, 0, mvpMatrix, 0);
   		winVector[0] = (2 * winxyz[0] / viewport[2]) - 1f;
   		winVector[1] = (2 * winxyz[1] / viewport[3]) - 1f;
   		winVector[2] = (2 * winxyz[2]) - 1f;
   		winVector[3] = 1f;
   		//transform vector
   		Matrix.multiplyMV(r, 0, invMatrix, 0, winVector, 0);
   		fixW(r);
   		return r;
   	}   //end unProject
	
   	/**
   	 * Converts a touch to a world point where the ray through it crosses z = 0.5. view must
   	 * already be set by onSurfaceChanged. A ray parallel to that plane divides by zero.
   	 */
   	public point showPos(GL10 gl, float touch_x,float touch_y){
   	//near plane - 0,1 -> 0,0   //far plane - 0,1 ->0,0,1
   		float limitz = 0.5f;//dist from cam, fixed
   		// Android touch y grows downward and GL window y grows upward. With height 800, touch y 0
   		// maps to 799.
   		float y = view[3] - 1 - touch_y;
   		near_plane[0]=touch_x;near_plane[1]=y;far_plane[0]=touch_x;far_plane[1]=y;
   		nearPoint = unProject(near_plane, mModel, mProj, view);
   		farPoint = unProject(far_plane, mModel, mProj, view);
   		// Fraction along the near-to-far ray where z reaches limitz; the returned z is always 0.
   		float zDist = (limitz - nearPoint[2])/(farPoint[2] - nearPoint[2]);
   		float mx = farPoint[0] * zDist - nearPoint[0] * zDist + nearPoint[0]; 
   		float my = farPoint[1] * zDist - nearPoint[1] * zDist + nearPoint[1]; 
   		point retval = new point(); retval.x = mx; retval.y =my;retval.z = 0;
   		return retval;
   	}

   	//******************************************************************************************
   	//************************              F P S                   **************************
   	//******************************************************************************************
   	public static final int FRAMERATE_SAMPLEINTERVAL_MS=1000;
   	private long    _timeLastSample;
   	private boolean _logFps = false;
   	private long    _frameCount = 0;
   	private float   _fps = 0;
   	/**
   	 * Recomputes the rate once at least 1000 ms have passed. For example, 45 frames over 1500 ms
   	 * gives 30 FPS. Between samples the last value is returned.
   	 */
   	private int doFps() {
   		//check for draw passes
   		_frameCount++;
   		
   		long now = System.currentTimeMillis();
   		long delta = now - _timeLastSample; //ms
   		
   		if (delta >= FRAMERATE_SAMPLEINTERVAL_MS) {
   			_fps = _frameCount / (delta/1000f);
   			fpstext.setLength(0);
   			fpstext.append(Math.round(_fps));
   			fpstext.append(" FPS");
   			fpstext.getChars(0, fpstext.length(), fpschars, 0);
   			fpschars[fpstext.length()] = 0; // ends a shorter text than the last
   			_timeLastSample = now;
   			_frameCount = 0;
   		}
   		
   		return (int)Math.round(_fps);
   	}//end: DOFPS
	/**
	 * Enabling restarts the sample window so the first reading is not taken over stale time.
	 */
	public void logFps(boolean b) {
		_logFps  = b;
		
		if (_logFps){
			_timeLastSample = System.currentTimeMillis();
			_frameCount = 0;
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		// This 45 degree projection is the one the HUD pops back to; drawStatics pushes its own 90
		// degree one.
		GLU.gluPerspective(gl, 45.0f, ((float) width)/height, 7f, 300.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW); // Select The Modelview Matrix
		gl.glLoadIdentity(); // Reset The Modelview Matrix

		// init our static gl matrix utility class
		glManager.init(gl);
		
		MainAct.wRefl=width;
		MainAct.hRefl=height; //save dims
		view = new int[]{ 0, 0, width, height };
		//preload hud texture
		 {
			texManager.addToTextureLoadList("hud", TexHash.HUD, GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
	        // Loaded immediately because drawHUD binds TexHash.HUD on the very next frame, including
	        // the loading screen.
	        texManager.loadTexture(gl, TexHash.HUD);    //immediate def

	    MainAct.hud.updateWH(width, height);
	    MainAct.hud.Init(gl);
	    
	    logFps(true); //enable fps hud

	        //hud layer to show once loading finishes
		   int waiting = 6;
           // After loading, show layer 6 unless the HUD is already on another nonzero layer. Every
           // surface change requests level content again.
           if (MainAct.hud.getLayer() != 0) {
               waiting = MainAct.hud.getLayer();
           }
	        contentLoader.loadLevelContent(mContext, 1, 7, waiting);
		}  

		gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, lightAmbient, 0);
		
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_CONSTANT_ATTENUATION, 0.1f);
		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_LINEAR_ATTENUATION, 0.01f);
		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_QUADRATIC_ATTENUATION, 0.1f);		
		// w = 0 makes LIGHT0 directional, so the attenuation values above have no effect. The
		// position is transformed by the modelview current at this call, which is identity.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);
		
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, matAmbient, 0);
        
	} //end: OnSurfaceChanged
	
	
	//******************************************************************************************
	//************************              S U R F A C E   C R E A T E D                   **************************
	//******************************************************************************************
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Set up some configurations of our OpenGL ES implementation
		gl.glDisable(GL10.GL_DITHER); //turn off dither
		
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearColor(0, 0, 0, 0); //clear to black or transparent black
		gl.glClearDepthf(1.0f); //clear to max depth

	    glManager.glEnable(gl, GL10.GL_DEPTH_TEST); //turn z buffer checking on
		gl.glEnable(GL10.GL_CULL_FACE); // cull face
		gl.glCullFace(GL10.GL_BACK); // cull back face
		
		glManager.glDepthMask(gl, true); // allow depth write
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST );
		
		glManager.glEnable(gl, GL10.GL_TEXTURE_2D);
		
		//check over textures for invalids
		texManager.contextDirty(gl);
		meshManager.contextDirty();
		logFps(true);
	}//end:OnSurfaceCreated
	
	/**
	 * Same GL state setup as onSurfaceCreated, without marking textures and meshes dirty or
	 * resetting the FPS counter.
	 */
	public void initSome(GL10 gl){
		// Set up some configurations of our OpenGL ES implementation
		gl.glDisable(GL10.GL_DITHER); //turn off dither
		
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearColor(0, 0, 0, 0); //clear to black or transparent black
		gl.glClearDepthf(1.0f); //clear to max depth

	    glManager.glEnable(gl, GL10.GL_DEPTH_TEST); //turn z buffer checking on
		gl.glEnable(GL10.GL_CULL_FACE); // cull face
		gl.glCullFace(GL10.GL_BACK); // cull back face
		
		glManager.glDepthMask(gl, true); // allow depth write
		
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST );
		
		glManager.glEnable(gl, GL10.GL_TEXTURE_2D);
		
	}
	
} //end: renderer
