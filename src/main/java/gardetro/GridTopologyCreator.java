/*
 * Generates a rectangular grid template and writes it to a file with Serializer.
 * createGridTemplate names each cell "row x column" and gives every cell the caller's parent name,
 * an empty property map and a position on a 120-unit spacing. It then adds one up, down, left and
 * right relation per cell, which points to the neighbouring cell or, at an edge, to one of four
 * border entities that createBorder places outside the grid. Relations, entities, an image flag
 * and the overall canvas size go into one map, which is serialized to the given path.
 */
package gardetro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.GlobalError;

import serialization.Serializer;

public class GridTopologyCreator {

	/**
	 * Needs four arguments in order: output path, width, height, and the parent name for every
	 * cell; a missing argument or a non-numeric size throws before anything is built.
	 */
	public static void main(String[] args)
	{
		String path = args[0];
		int width = Integer.parseInt(args[1]);
		int height = Integer.parseInt(args[2]);
		String name = args[3];
		
		new GridTopologyCreator().createGridTemplate(path, width, height, name);

	}
	
	public void createGridTemplate(String path, int width, int height, String entity)
	{
		List<HashMap<String, Object>> relations = new ArrayList<HashMap<String, Object>>();
		HashMap<String, HashMap<String, Object>> entities = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, Object> logicTemplates = new HashMap<String, Object>();
		String currentEntity = new String();
		String uptarget = new String();
		String downtarget = new String();
		String lefttarget = new String();
		String righttarget = new String();
		// Rows come from i and columns from j, so the name puts the row first: for height 2 and
		// width 3 the names run 0x0, 0x1, 0x2, then 1x0, 1x1, 1x2.
		for(int i=0; i<height; i++)
		{
			for(int j=0; j<width; j++)
			{
				currentEntity = new StringBuilder().append(i).append("x").append(j).toString();
				// A side whose neighbour would fall outside the grid points to the matching border
				// entity; with width 1 a cell gets both borderLeft and borderRight.
				if(i==0)
					uptarget = "borderUp";
				else
					uptarget = new StringBuilder().append(i-1).append("x").append(j).toString();
				if(i==height-1)
					downtarget = "borderDown";
				else
					downtarget = new StringBuilder().append(i+1).append("x").append(j).toString();
				if(j==0)
					lefttarget = "borderLeft";
				else
					lefttarget = new StringBuilder().append(i).append("x").append(j-1).toString();
				if(j==width-1)
					righttarget = "borderRight";
				else
					righttarget = new StringBuilder().append(i).append("x").append(j+1).toString();
				HashMap<String, Object> entitiyProperties = new HashMap<String, Object>();
				HashMap<String, Integer> coord = new HashMap<String, Integer>();
				// Column j drives x and row i drives y, starting at 120; for width 3 the x values
				// are 120, 240 and 360.
				coord.put("x", new Integer(120+ j*120));
				coord.put("y", new Integer(120 + i * 120));
				entitiyProperties.put("parent", entity);
				entitiyProperties.put("properties", new HashMap<String,Object>());
				entitiyProperties.put("coord", coord);
				entities.put(currentEntity, entitiyProperties);
				
				// Every cell adds four one-way relations, so the list ends with 4*width*height
				// entries.
				fillRelation("up", currentEntity, uptarget, relations);
				fillRelation("down", currentEntity, downtarget, relations);
				fillRelation("left", currentEntity, lefttarget, relations);
				fillRelation("right", currentEntity, righttarget, relations);
			}
		}
		
		// Top and left borders are centred on the grid at the canvas edge, the others sit past the
		// last cell; for width 3 and height 2, borderRight lands at x 480 and borderDown at y 320.
		createBorder("borderUp", (120 * width) / 2, 0, entities);
		createBorder("borderDown", (120 * width) / 2, 120 * height + 80, entities);
		createBorder("borderLeft", 0, (120 * height) / 2, entities);
		createBorder("borderRight", 120 * (width + 1), (120 * height) / 2, entities);
		
		logicTemplates.put("relations", relations);
		logicTemplates.put("entities", entities);
		
		logicTemplates.put("image", new Boolean(false));
		// The canvas leaves 200 units around the cells, so height 2 gives 440.
		logicTemplates.put("height", 120 * height + 200);
		logicTemplates.put("width", 120 * width + 200);
		
		if(logicTemplates != null)
			try {
				Serializer.serializeToFile(path, logicTemplates);
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
			}
		else
			System.out.println(new StringBuilder().append("Cannot serialize ").append(logicTemplates).append(" to ").append(path).
					append(" template is null").toString());
	}

	/**
	 * Adds one relation record whose flags are always one-way, visible and unique.
	 */
	private void fillRelation(String name, String from, String to, List<HashMap<String, Object>> relations) 
	{
		HashMap<String, Object> relation = new HashMap<String, Object>();
		relation.put("name", name);
		relation.put("to", to);
		relation.put("from", from);
		relation.put("bidi", new Boolean(false));
		relation.put("visible", new Boolean(true));
		relation.put("unique", new Boolean(true));
		relations.add(relation);
	}

	/**
	 * Border entities get an empty parent string, unlike grid cells, which take the caller's
	 * parent name.
	 */
	private void createBorder(String name, int xPos, int yPos, HashMap<String, HashMap<String, Object>> entities) 
	{
		HashMap<String, Object> entitiyProperties = new HashMap<String, Object>();
		HashMap<String, Integer> coord = new HashMap<String, Integer>();
		coord.put("x", new Integer(xPos));
		coord.put("y", new Integer(yPos));
		entitiyProperties.put("coord", coord);
		entitiyProperties.put("parent","");
		entitiyProperties.put("properties", new HashMap<String,Object>());
		entities.put(name, entitiyProperties);
	}

}
