/*
 * Holds one shell command for RootShell.execute, which writes getCommand to su, stores the lines
 * read back with setOutput and records with setFinished whether the end marker came back.
 */
package com.quadevik.easy.root;

import android.text.TextUtils;

import java.util.ArrayList;

public class Command {
	private ArrayList<String> output;
	private boolean finished = false;
	private String command;
	
	public Command(String command) {
		if (!TextUtils.isEmpty(command)) {
			if (!command.endsWith("\n")) {
				command += "\n";
			}
			// Echo a marker line so the reader knows where this command's output ends
	        command += "echo " + "com.quadevik.easyfilemanager.root.Command" + "\n";
		}
		// A null or empty command is stored unchanged, with no marker, so hasCommand is false and
		// execute skips it.
		this.command = command;
	}
	public String getCommand() {
		return command;
	}
	
	public void setOutput(ArrayList<String> output) {
		this.output = output;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public boolean hasCommand() {
		return !TextUtils.isEmpty(command);
	}
	
	@Override
	public String toString() {
		return this.command + ",  " + this.output + ",  finish:" + this.finished;
	}
}
