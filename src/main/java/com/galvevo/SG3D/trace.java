/*
 * Builds an endless smooth 3D path out of chained cubic Bezier segments. The constructor ends with
 * four fixed control points at cube corners. Each getNextPoint call advances the shared parameter
 * tp by a small step and evaluates the curve into a point the caller supplies. When tp reaches 1,
 * a new segment starts from the last end point.
 */
package com.galvevo.SG3D;

//line segment animation generator
public class trace{
	  double sign;
	  point[] points;
	  float ring;
	  /**
	   * Curve parameter for the current segment, kept below 1 by getNextPoint subtracting 1 after
	   * each segment.
	   */
	  public float tp = 0f;
	  
	  trace(){
		  points = new point[4];  ring = 20f;
		  float z = (float) (Math.random()* ring) + 3f;

		  for(int f = 0; f<4; f++){
			  points[f] = new point();

			  points[f].x = (float) (Math.random() * ring) - ring / 2f;  //+- 10
			  points[f].y = (float) (Math.random() * ring) - ring / 2f; 
			  if(Math.abs(points[f].y) > 10.75 && Math.abs(points[f].x) > 21.5)
				  points[f].z = (float) (Math.random() * ring) - ring / 2f;
			  else
				  points[f].z = z;
		  }
		  points[0].x = -20f;points[0].y = -20f;points[0].z = -20f;
		  points[1].x = -20f;points[1].y = 20f;points[1].z = 20f;
		  points[2].x = 20f;points[2].y = -20f;points[2].z = 20f;
		  points[3].x = 20f;points[3].y = 20f;points[3].z = -20f;
	  } //end constructor
	  
	  /**
	   * Evaluates the cubic Bernstein form at tp into the given point and returns it, so no point
	   * is allocated per call. At tp 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
	   */
	  public point bezier_point(point point_bezier_retval){
		  point pt = point_bezier_retval;
		  pt.x = ((1.0f - tp) * (1.0f - tp) * (1.0f - tp))*points[0].x 
		  + (1.0f - tp) * 3.0f * (1.0f - tp) * tp * points[1].x
		  + tp * 3.0f * tp * (1.0f - tp) * points[2].x
		  + points[3].x * tp * tp * tp;
		  pt.y = ((1.0f - tp) * (1.0f - tp) * (1.0f - tp))*points[0].y 
		  + (1.0f - tp) * 3.0f * (1.0f - tp) * tp * points[1].y
		  + tp * 3.0f * tp * (1.0f - tp) * points[2].y
		  + points[3].y * tp * tp * tp;
		  pt.z = ((1.0f - tp) * (1.0f - tp) * (1.0f - tp))*points[0].z 
		  + (1.0f - tp) * 3.0f * (1.0f - tp) * tp * points[1].z
		  + tp * 3.0f * tp * (1.0f - tp) * points[2].z
		  + points[3].z * tp * tp * tp;
		  
		  return pt;
	  } //end beziPoint
	  
	  public point getNextPoint(point retval) {
		   // Move to our next step: 
		   //generate a new point after we hit each break
		  if(tp < 0.003f) {
			  // Until tp passes 0.003, each step is 0.00012 instead of 0.0001.
			  tp += 0.00002f;
		  }
		  tp += 0.0001f;
		  //calculate next coordinates
		  point testpoint = bezier_point( retval);
		  if( tp >= 1) {
			   //ok we're at the end
			   //set up new points
			   points[0].x = points[3].x;points[0].y = points[3].y;points[0].z = points[3].z; //last point
			   // Mirrors the old third control point through the shared end point, so the
			   // direction carries across the join; for example, an end at 20 and a third point at
			   // 10 give 30.
			   points[1].x = points[3].x + points[3].x - points[2].x; points[1].y = points[3].y + points[3].y - points[2].y;points[1].z = points[3].z + points[3].z - points[2].z;
			   for(int f = 2; f<4; f++){
				  points[f].x = (float) (Math.random() * ring) - ring / 2f;
				  // Each new random point takes the opposite sign in x and y from the point before
				  // it, so the segment swings across the origin.
				  if(points[f-1].x > 0) points[f].x = -1 * Math.abs(points[f].x); else points[f].x = Math.abs(points[f].x);
				  						points[f].y = (float) (Math.random() * ring) - ring / 2f; 
				  if(points[f-1].y > 0) points[f].y = -1 * Math.abs(points[f].y); else points[f].y = Math.abs(points[f].y);
				  						points[f].z = (float) (Math.random() * ring) - ring / 2f;
			  }//end for loop
			   //ok point[0]&1 were reset
			   tp -= 1;
		 }
		return testpoint;
	  }//end getNewPoint  
} //end trace
