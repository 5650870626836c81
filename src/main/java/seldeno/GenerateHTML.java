/*
 * Renders two HTML tables: a yearly statistics table with twelve monthly hour columns, and a
 * monthly work plan whose day columns are coloured by membership in three hashtables of day
 * numbers. Both public methods follow the same sequence: make sure a "please wait" page dummy.htm
 * exists, recreate their target file, write the title and table header, then one row per record,
 * flushing after each row, and finally the closing tags. Arguments are stored in instance fields,
 * and writeWorkPlan reuses the fields index and rowIndex as loop cursors, so it resets them on
 * entry.
 */
package seldeno;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Writes the statistics and the monthly work plan as HTML files in SeldeNo.workDir. A failure to
 * open or write the output file is thrown to the caller; one on the waiting page is ignored.
 */
public class GenerateHTML
{
	/**
	 * Column cursor for the writeWorkPlan loops; it is set back to 0 before each loop and at the
	 * start of every row.
	 */
	int index=0;
	int columnCount;
	String[] headers;
	String[][] cells;
    /**
     * Set only by writeWorkPlan. Day key d falls in column d + offset, so with offset 2, day 1 is
     * column 3 and day 31 is column 33; columns 1 and 2 yield keys -1 and 0.
     */
    int offset;

	/**
	 * The waiting page is written only when dummy.htm does not exist yet, so an existing file is
	 * left unchanged.
	 */
	File dummyFile;
	FileWriter dummyWriter;
    File outputFile;
    FileWriter outputWriter;

    int daysInMonth;
    /**
     * Keys are Integer day numbers; only containsKey is used, so the stored values do not matter.
     */
    Hashtable greenDays;
	/**
	 * Row cursor for writeWorkPlan; the loop runs from 0 to rowCount inclusive.
	 */
	int rowIndex=0;
	int rowCount;
	Hashtable orangeDays;
	Hashtable otherDays;

	public GenerateHTML()
	{

	}

	/**
	 * Expects headers to have columnCount entries and cells to be indexed column first, so
	 * cells[x][y] is column x of row y. Column 0 is 130 wide and columns 5 to 16 are 32 wide;
	 * column 1 is 60 wide in the header but 45 in data rows, like all other columns.
	 */
	public void writeStatistics(String[] header, String[][] cell, int rowCount, int columnCount, int year) throws IOException
	{
		this.cells=cell;
		this.headers=header;
		this.rowCount=rowCount;
		this.columnCount=columnCount;

        // Accumulates the markup of one table row, which is written and then reset to "<tr>\n".
        String s="<tr>\n";

    	try
    	{
        	// Any IOException while creating the waiting page is swallowed, so the statistics are
        	// written even if that page fails.
        	dummyFile=new File(SeldeNo.workDir+"/dummy.htm");
        	if(!dummyFile.exists())
       		{
            	dummyFile.createNewFile();
            	dummyWriter=new FileWriter(dummyFile);
            	try
            	{
            		dummyWriter.write("<html><head><title></title></head><body><p>Bitte warten ...</p></body></html>");
                	dummyWriter.flush();
               		dummyWriter.close();
            	}
            	catch (IOException ioException)
            	{
            	}
        	}
    	}
    	catch (IOException ioException)
    	{
    	}


    	try
    	{
    		// stats.htm is replaced on every call; unlike the waiting page, failures here reach
    		// the caller.
    		outputFile=new File(SeldeNo.workDir+"/stats.htm");
    		if(outputFile.exists())
    		{
    			outputFile.delete();
            	outputFile.createNewFile();
    		}
        	outputFile.createNewFile();
        	outputWriter=new FileWriter(outputFile);
    	}
    	catch (IOException ioException)
    	{
    		throw ioException;
    	}

        try
        {
        	outputWriter.write("<html><head></head><body><h3 align=\"center\"><font face=\"Monospaced,Arial,Helvetica,sans-serif\">Mitarbeiterstatistik f&uuml;r Jahr "+year+"</font></h3>\n");
			outputWriter.flush();
			outputWriter.write("<table align=\"center\" width=\"600\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-width:1px; border-style:solid; font-family:Monospaced,Arial,Helvetica,sans-serif; font-size:8px;\">\n");
			outputWriter.flush();
			// Extra header band: a blank cell spanning 5 columns, then "Stunden pro Monat"
			// spanning the 12 columns 5 to 16 that hold the monthly hours.
			outputWriter.write("<tr>\n<td bgcolor=\"#FFFFFF\" colspan=\"5\" height=\"16\" style=\"border-width:1px; border-style:solid;\"></td><td bgcolor=\"#FFFFFF\" align=\"center\" colspan=\"12\" height=\"16\" style=\"border-width:1px; border-style:solid;\"><b>Stunden pro Monat</b></td></tr>\n");
			outputWriter.flush();

      		for(int x=0;x<columnCount;x++)
      		{

				if(x==0)
				{
      				s=s+"<td bgcolor=\"#FFFFFF\" align=\"center\" width=\"130\" height=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[x])+"</b></td>\n";
				}

				else if (x==5|x==6|x==7|x==8|x==9|x==10|x==11|x==12|x==13|x==14|x==15|x==16)
      			{
					s=s+"<td bgcolor=\"#FFFFFF\" align=\"center\" width=\"32\" height=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[x])+"</b></td>\n";
      			}
      			else if (x==1)
      			{
					s=s+"<td bgcolor=\"#FFFFFF\" align=\"center\" width=\"60\" height=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[x])+"</b></td>\n";
      			}
      			else
				{
      				s=s+"<td bgcolor=\"#FFFFFF\" align=\"center\" width=\"45\" height=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[x])+"</b></td>\n";
				}
      		}
				s=s+"</tr>\n";
				outputWriter.write(s);
				outputWriter.flush();

			s="<tr>\n";
      		// With rowCount 0 this loop writes nothing, and the table contains only the two header
      		// rows.
      		for(int y=0;y<rowCount;y++)
      		{

      			for(int x=0;x<columnCount;x++)
      			{
					if(x==0)
					{
      					s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"left\" width=\"130\" style=\"border-width:1px; border-style:solid;\">"+(cells[x][y])+"</td>\n";
					}

      				else if (x==5|x==6|x==7|x==8|x==9|x==10|x==11|x==12|x==13|x==14|x==15|x==16)
      				{
						s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"center\" width=\"32\" style=\"border-width:1px; border-style:solid;\">"+(cells[x][y])+"</td>\n";
      				}
      				else
					{
      					s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"center\" width=\"45\" style=\"border-width:1px; border-style:solid;\">"+(cells[x][y])+"</td>\n";
					}
      			}
				s=s+"</tr>\n";
				outputWriter.write(s);
				outputWriter.flush();
				s="<tr>\n";
    		}
    		outputWriter.write("</table>\n");
			outputWriter.write("</body></html>\n");
        	outputWriter.flush();
			outputWriter.close();
        }
        catch (IOException ioException)
        {
        	throw ioException;
        }
	}

	/**
	 * Expects headers to have columnCount + 1 entries and cells to be indexed row first, with
	 * rowCount + 1 rows of columnCount + 1 entries each, because both loops below use inclusive
	 * bounds.
	 */
	public void writeWorkPlan(String[] header, String[][] cell, int rowCount, int columnCount, int daysInMonth, Hashtable orangeDays, Hashtable otherDays, Hashtable greenDays, int month, int year) throws IOException
	{
		this.cells=cell;
		this.headers=header;
		this.rowCount=rowCount;
		this.columnCount=columnCount;
		// The cursors are fields that keep their values from the previous call, so they must be
		// zeroed before any loop runs.
		this.index = 0;
		this.rowIndex = 0;
		this.daysInMonth=daysInMonth;
	    this.orangeDays=orangeDays;
	    this.otherDays=otherDays;
	    this.greenDays=greenDays;
	    // Maps a column index to a day key: key = index - offset. For example, columnCount 33 and
	    // daysInMonth 31 give offset 2, so column 5 is looked up as key 3.
	    this.offset = (this.columnCount - this.daysInMonth);
		String s="<tr>\n";
		// spacerRow is built once and written after every data row. It starts with an empty
		// cell under the name column.
		String spacerRow="<tr><td nowrap bgcolor=\"#FFFFFF\" align=\"left\" style=\"border-width:1px; border-style:solid;\"></td>\n";

    	try
    	{
        	dummyFile=new File(SeldeNo.workDir+"/dummy.htm");
        	if(!dummyFile.exists())
       		{
            	dummyFile.createNewFile();
            	dummyWriter=new FileWriter(dummyFile);
            	try
            	{
            		dummyWriter.write("<html><head><title></title></head><body><p>Bitte warten ...</p></body></html>");
                	dummyWriter.flush();
               		dummyWriter.close();
            	}
            	catch (IOException ioException)
            	{
            	}
        	}
    	}
    	catch (IOException ioException)
    	{
    	}


    	try
    	{
    		outputFile=new File(SeldeNo.workDir+"/spoolout.htm");
    		if(outputFile.exists())
    		{
    			outputFile.delete();
            	outputFile.createNewFile();
    		}
        	outputFile.createNewFile();
        	outputWriter=new FileWriter(outputFile);
    	}
    	catch (IOException ioException)
    	{
    		throw ioException;
    	}


		try
		{
			// Month and year are printed unpadded, so month 3 shows as "3/".
			outputWriter.write("<html><head></head><body><h3 align=\"center\"><font face=\"Monospaced,Arial,Helvetica,sans-serif\">Arbeitsplan "+String.valueOf(month)+"/"+String.valueOf(year)+"</font></h3>\n");
			outputWriter.flush();
			outputWriter.write("<table align=\"center\" width=\"600\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-width:1px; border-style:solid; font-family:Monospaced,Arial,Helvetica,sans-serif; font-size:8px;\">\n");
			outputWriter.flush();

			// The inclusive bound writes columnCount + 1 header cells; column 0 holds the name
			// header.
			while(index<=this.columnCount)
			{

				if(index==0)
				{
      				s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"left\" width=\"130\" height=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[index])+"</b></td>\n";
				}

				else if(greenDays.containsKey(new Integer(index-offset)))
				{
					s=s+"<td nowrap bgcolor=\"#66FF66\" align=\"center\" width=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[index])+"</b></td>\n";
				}

				else if(orangeDays.containsKey(new Integer(index-offset)))
				{
					s=s+"<td nowrap bgcolor=\"#FFBB66\" align=\"center\" width=\"14\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[index])+"</b></td>\n";
				}

				else if(otherDays.containsKey(new Integer(index-offset)))
				{
					s=s+"<td nowrap bgcolor=\"#FFBB66\" align=\"center\" width=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[index])+"</b></td>\n";
				}
				else
				{
					s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"center\" width=\"16\" style=\"border-width:1px; border-style:solid;\"><b>"+(headers[index])+"</b></td>\n";
				}
				index++;
			}

			s=s+"</tr>\n";
			outputWriter.write(s);
			outputWriter.flush();

			s="<tr>\n";

			index=0;

			// Builds the spacer row's remaining columnCount cells. Spacer cell i sits under column
			// i + 1, because the leading blank cell covers column 0, hence key index + 1 - offset.
			// With offset 2, i = 2 gives key 1, matching column 3.
			while(index<columnCount)
			{


				if(greenDays.containsKey(new Integer(index + 1 -offset)))
				{
					spacerRow=spacerRow+"<td nowrap bgcolor=\"#66FF66\" style=\"border-width:1px; border-style:solid;\"></td>\n";
				}

				else if(orangeDays.containsKey(new Integer(index + 1-offset)))
				{
					spacerRow=spacerRow+"<td nowrap bgcolor=\"#FFBB66\" style=\"border-width:1px; border-style:solid;\"></td>\n";
				}

				else if(otherDays.containsKey(new Integer(index + 1-offset)))
				{
					spacerRow=spacerRow+"<td nowrap bgcolor=\"#FFBB66\" style=\"border-width:1px; border-style:solid;\"></td>\n";
				}
				else
				{
					spacerRow=spacerRow+"<td nowrap bgcolor=\"#FFFFFF\" style=\"border-width:1px; border-style:solid;\"></td>\n";
				}
				index++;
			}

			spacerRow=spacerRow+"</tr>\n";
			index=0;

			// Inclusive bound: rowCount + 1 data rows are written, from cells[0] through
			// cells[rowCount].
			while(rowIndex<=this.rowCount)
      		{

				while(index<=this.columnCount)
				{

					// Each branch advances index itself, and column 0 is always left-aligned and
					// uncoloured.
					if(index==0)
					{
      					s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"left\" width=\"130\" style=\"border-width:1px; border-style:solid;\">"+(cells[rowIndex][index])+"</td>\n";
						index++;
					}

      				else if(greenDays.containsKey(new Integer(index-offset)))
      				{
      					s=s+"<td nowrap bgcolor=\"#66FF66\" align=\"center\" style=\"border-width:1px; border-style:solid;\">"+(cells[rowIndex][index])+"</td>\n";
						index++;
      				}

      				else if(orangeDays.containsKey(new Integer(index-offset)))
      				{
      					s=s+"<td nowrap bgcolor=\"#FFBB66\" align=\"center\" style=\"border-width:1px; border-style:solid;\">"+(cells[rowIndex][index])+"</td>\n";
						index++;
      				}

      				else if(otherDays.containsKey(new Integer(index-offset)))
      				{
      					s=s+"<td nowrap bgcolor=\"#FFBB66\" align=\"center\" style=\"border-width:1px; border-style:solid;\">"+(cells[rowIndex][index])+"</td>\n";
						index++;
      				}
      				else
					{
      					s=s+"<td nowrap bgcolor=\"#FFFFFF\" align=\"center\" style=\"border-width:1px; border-style:solid;\">"+(cells[rowIndex][index])+"</td>\n";
						index++;
					}
      			}
				s=s+"</tr>\n";
				outputWriter.write(s);
				outputWriter.flush();
				// A coloured empty row follows every data row, so each record is separated from
				// the next by one spacer line.
				outputWriter.write(spacerRow);
				outputWriter.flush();

				s="<tr>\n";
				// Restarts the column cursor for the next record.
				index=0;
				rowIndex++;
			}

			outputWriter.write("</table>\n");
			outputWriter.write("<p>\n");
			// The legend is a separate table after the plan and explains the single-letter codes
			// used in the cells.
			outputWriter.write("<table align=\"center\" width=\"600\" cellpadding=\"0\" cellspacing=\"0\" style=\"font-family:Monospaced,Arial,Helvetica,sans-serif; font-size:8px;\"><tr><td>Legende:</td></tr>\n");
			outputWriter.write("<tr><td>A = Ausgleich \u00dcberstunden</td><td>K = krank</td><td>S = Sonderurlaub</td><td>U = Urlaub</td><td>X = entwertet</td></tr></table>\n");
			outputWriter.write("</body></html>\n");

        	outputWriter.flush();
			outputWriter.close();

		}

        catch (IOException ioException)
        {
        	// The caller must handle write failures.
        	throw ioException;
        }

	}

}
