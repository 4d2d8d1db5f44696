package Traceis2008;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;
import java.util.Vector;

public class Clustering {

	// Variables
	TraceisUI traceisUI=null; // Reference to main TraceisUI

	// File locations for caching
	static final String ORIGINAL_DISTANCE="Cached/original_distance.bin";
		// The original distances between every observation
	static final String CURRENT_DISTANCE="Cached/current_distance.bin";
		// The current distances between every group

	// Constants
	static final int MAX_FUZZY_ITERATIONS=200;
		// The maximum number of iterations in fuzzy k-means clustering
	static final double MAX_FUZZY_ERROR=0.005;
		// The error below which fuzzy k-means clustering is considered converged

	// Information about the clustering
	String method=null; // The method (k-means, hierarchical) used for the clustering
	String[] descriptors=null;
		// The currently calculated descriptors (out of the total of all data matrix columns)
	String similarityType=null;
		// The function used to calculate the similarity between two rows
	String linkageRule=null;
		// The function used to calculate the similarity between two groups
	double[][] invertedCovariance=null;
		// The inverted covariance of the data vectors for Mahalabonis distance
	DistanceMatrix originalDistances=null;
		// A database storing all the row by row distances
	DistanceMatrix distanceMatrix=null;
		// A database storing the current distances between groups
	Vector groups=null;
		// The currently discovered groups

	// Data
	Vector kMeansGroups=null; // The groups when doing a k-means clustering
	double[][] fuzzyMembership=null;
		// Stores the membership values of each observatin to each centroid
	double[][] fuzzyCentroid=null;
		// The centroids of the groups during fuzzy clustering
	Vector fuzzyGroups=null; // Stores the differing quartiles of membership per centroid

	Vector rows=null; // Stores the rows of data
		// Each row is a vector with a length of nosColumns (the number of descripotrs)
		// The number of rows is the nosRows value

	double[] descriptorMinimums=null;
		// The minimum values for each descriptor in the user's dataset
	double[] descriptorMaximums=null;
		// The maximum values for each descriptor in the user's dataset

	// Information about clustering
	int progressPercent=0;
	String progressStatus="Clustering...";
	boolean clustering=false;

	public Clustering(TraceisUI traceisUI){
		this.traceisUI=traceisUI;
	}

	// Retrieving information about the clustering
	public int getprogressPercent(){ return progressPercent; }
	public String getProgressStatus(){ return progressStatus; }
	public boolean getIsClustering(){ return clustering; }
	/**
	 * This only clears the flag; none of the clustering loops shown checks it.
	 */
	public void stop(){ clustering=false; }
	public String[] getDescriptors(){ return descriptors; }
	public Vector getGroups(){ return groups; }
	public String getMethod(){ return method; }
	public int getNosColumns(){ return descriptors.length; }
	public int getNosRows(){ return traceisUI.getDataTable().getIndex().length; }
	public String getSimilarityType(){ return similarityType; }
	public double[][] getInverseCovariance(){ return invertedCovariance; }

	// Performs agglomerative hierarchical clustering
	public void agglomerativeHierarchical(
			String[] descriptorList,
			String similarityType,
			String linkageRule){

		// Saves the number of rows, columns, similarity tpe, and linkage rule
		method="Hierarchical";
		clustering=true;
		descriptors=descriptorList;
		this.similarityType=similarityType;
		this.linkageRule=linkageRule;

		// Retrieves the descriptor values out of the data table
		progressPercent=0;
		progressStatus="Retrieving the data";
		// getData reads similarityType, so the similarity type must be assigned before this call.
		getData(descriptorList);

		// If Mahalanobis distance is used, calculates the inverted covariant
		if (this.similarityType.equals("Mahalanobis")){ calculateInverseCovariant(); }

		// Initializes the distance matrix and groups
		progressPercent=5;
		progressStatus="Calculating the similarity matrix";
		initializeDistances();
		initializeGroups();

		// Continues clustering while there is more than one group remaining
		while (groupsToCluster()){
			// Each pass rebuilds the matrix for the remaining roots and then merges one pair, so n
			// rows take n-1 passes.
			Vector groupsToCluster=constructDistanceMatrix();
			createNewGroup(groupsToCluster);
		}

		// Clustering complete
		clustering=false;
	}

	// For Mahalanobis distances, calcualtes the inverted covariant matrix of the descriptors
	void calculateInverseCovariant(){

		// Subtracts the mean of each column from the row
		double[][] x=new double[rows.size()][descriptors.length];
		for (int i=0; i<rows.size(); i++){
			double[] currRow=(double[])rows.elementAt(i);
			for (int j=0; j<descriptors.length; j++){
				x[i][j]=currRow[j];
			}
		}
		double[] totalMean=new double[x[0].length];
		for (int i=0; i<x[0].length; i++){
			double sum=0;
			for (int j=0; j<x.length; j++){ sum+=x[j][i]; }
			totalMean[i]=(sum/x.length); // nosRows
		}
		for (int i=0; i<x.length; i++){
			for (int j=0; j<x[0].length; j++){
				x[i][j]-=totalMean[j];
			}
		}

		// Transposes the matrix and multiplies it
		double[][] transposedMeanCorrectedX=MatrixUtil.transpose(x);
		System.out.println("Transposed: ");
		MatrixUtil.print(x);
		double[][] sum=MatrixUtil.multiply(transposedMeanCorrectedX,x);
		System.out.println("Sum:");
		MatrixUtil.print(sum);

		// Calculates the covariance, and inverts it
		double[][] covariance=MatrixUtil.divide(sum,x.length-1.0);
		System.out.println("Covariance:");
		MatrixUtil.print(covariance);
		this.invertedCovariance=MatrixUtil.invert(covariance);
		System.out.println("Inverted covariance:");
		MatrixUtil.print(invertedCovariance);

	}

	// Constructs the original distance matrix
	//    This contains the distances between every pair of observations using the similarityTpe function
	void initializeDistances(){

		// Constructs the distance matrix
		System.out.println("Original distances: "+similarityType);
		this.originalDistances=new DistanceMatrix(
				rows.size(),ORIGINAL_DISTANCE);
		originalDistances.open();

		// Calculates the distances
		for (int i=0; i<rows.size(); i++){ // Rows
			// The full n-by-n matrix, diagonal included, is computed even though distances are
			// symmetric, because calculateDistance reads cells in both orders. An unrecognised
			// similarityType leaves the cell at 0.
			for (int j=0; j<rows.size(); j++){ // Columns

				// Calculates the distance between two data rows
				double[] row1=(double[])rows.elementAt(i);
				double[] row2=(double[])rows.elementAt(j);
				if (similarityType.equals("Euclidean")){
					originalDistances.set(i,j,DataUtil.euclideanDistance(row1,row2));
				} else if (similarityType.equals("Square Euclidean")){
					originalDistances.set(i,j,DataUtil.squareEuclideanDistance(row1,row2));
				} else if (similarityType.equals("Manhatten")){
					originalDistances.set(i,j,DataUtil.manhattenDistance(row1,row2));
				} else if (similarityType.equals("Maximum")){
					originalDistances.set(i,j,DataUtil.maximumDistance(row1,row2));
				} else if (similarityType.equals("Minkowski (λ=3)")){
					originalDistances.set(i,j,DataUtil.minkowskiDistance(row1,row2,3));
				} else if (similarityType.equals("Minkowski (λ=4)")){
					originalDistances.set(i,j,DataUtil.minkowskiDistance(row1,row2,4));
				} else if (similarityType.equals("Minkowski (λ=5)")){
					originalDistances.set(i,j,DataUtil.minkowskiDistance(row1,row2,5));
				} else if (similarityType.equals("Mahalanobis")){
					originalDistances.set(i,j,DataUtil.mahalanobisDistance(row1,row2,invertedCovariance));
				} else if (similarityType.equals("Canberra")){
					originalDistances.set(i,j,DataUtil.canberraDistance(row1,row2));
				} else if (similarityType.equals("Corr. coeff.")){
					originalDistances.set(i,j,DataUtil.correlationCoefficient(row1,row2));
				} else if (similarityType.equals("Simple matching")){
					originalDistances.set(i,j,DataUtil.simpleMatchingDistance(row1,row2));
				} else if (similarityType.equals("Jaccard")){
					originalDistances.set(i,j,DataUtil.jaccardDistance(row1,row2));
				} else if (similarityType.equals("Russell and Rao")){
					originalDistances.set(i,j,DataUtil.russellRaoDistance(row1,row2));
				} else if (similarityType.equals("Dice")){
					originalDistances.set(i,j,DataUtil.diceDistance(row1,row2));
				} else if (similarityType.equals("Rogers and Tanimoto")){
					originalDistances.set(i,j,DataUtil.rogersTanimotoDistance(row1,row2));
				} else if (similarityType.equals("Gower")){
					originalDistances.set(i,j,DataUtil.gowerDistance(row1,row2,descriptors,traceisUI));
				}
				System.out.println("i: "+i+" j: "+j+" D: "+originalDistances.get(i,j));
			}
		}
		originalDistances.close();
	}

	// Initializes the groups to start the clustering process
	void initializeGroups(){

		// Initialization
		groups=new Vector();

		// Each observation starts as it own group
		for (int i=0; i<rows.size(); i++){
			Vector rowList=new Vector(1);
			rowList.addElement(new Integer(i));
			Group group=new Group(rowList,null,0);
			groups.addElement(group);
		}
	}

	// Constructs the distance matrix between all the currently active groups
	public Vector constructDistanceMatrix(){
		// Load a vector of each group with no parent (still active)
		System.out.println("Constructing distance matrix: ");
		Vector groupsToCluster=new Vector();
		int groupCount=0;
		for (int i=0; i<groups.size(); i++){
			Group currGroup=(Group)groups.elementAt(i);
			// Every group's id is reset to -1 and only parentless groups get ids 0..n-1.
			// createNewGroup maps matrix indices back to groups through these ids, so it must run
			// after this renumbering and before the next one.
			currGroup.setGroupId(-1);
			if (currGroup.getParent()==null){
				currGroup.setGroupId(groupCount);
				groupCount++;
				groupsToCluster.addElement(currGroup);
			}
		}

		// Set up the distanceMatrix database file
		this.distanceMatrix=new DistanceMatrix(
				groupsToCluster.size(),CURRENT_DISTANCE);

		// Loads the matrix of distances between each pair of groups
		originalDistances.open();
		distanceMatrix.open();
		// Only the upper triangle (i<j) is filled; createNewGroup reads only that triangle, and
		// the diagonal stays 0 and is never compared.
		for (int i=0; i<groupsToCluster.size()-1; i++){
			for (int j=i+1; j<groupsToCluster.size(); j++){
				Group group1=(Group)groupsToCluster.elementAt(i);
				Group group2=(Group)groupsToCluster.elementAt(j);
				distanceMatrix.set(i,j,calculateDistance(group1,group2));
			}
		}
		originalDistances.close();
		distanceMatrix.close();
		return groupsToCluster;
	}

	// Creates a new group by combining the two closest existing groups in the distance matrix
	void createNewGroup(Vector allGroupsToCluster){

		// Looks through the distance matrix for the two groups with a minimum distance between them
		int nosCurrentGroups=distanceMatrix.getNosRows();
		double smallestDistance=Double.MAX_VALUE;
		int smallestGroup1=0;
		int smallestGroup2=0;
		distanceMatrix.open();
		for (int i=0; i<nosCurrentGroups-1; i++){
			for (int j=i+1; j<nosCurrentGroups; j++){
				double currValue=distanceMatrix.get(i,j);
				// The strict < keeps the first pair found in row-major order when distances tie.
				if (currValue<smallestDistance){
					smallestDistance=currValue;
					smallestGroup1=i;
					smallestGroup2=j;
				}
			}
		}
		distanceMatrix.close();

		// Retrieves the two matching groups
		Vector groupsToClusterInteger=new Vector();
		groupsToClusterInteger.addElement(new Integer(smallestGroup1));
		groupsToClusterInteger.addElement(new Integer(smallestGroup2));
		// Lookup relies on the ids assigned in constructDistanceMatrix; smallestGroup1 is always
		// less than smallestGroup2, so two distinct groups come back.
		Vector groupsToCluster=getGroups(groupsToClusterInteger);

		// Constructs the vector of the observations (rows) of the two matching groups
		Vector newRows=new Vector();
		for (int i=0; i<groupsToCluster.size(); i++){
			Group currGroup=(Group)groupsToCluster.elementAt(i);
			Vector currGroupRows=currGroup.getRows();
			for (int j=0; j<currGroupRows.size(); j++){
				Integer currGroupRow=(Integer)currGroupRows.elementAt(j);
				newRows.addElement(currGroupRow);
			}
		}

		// Combines the two groups into a new group
		Group newGroup=new Group(newRows,groupsToCluster,smallestDistance);

		// Assigns a new parent to the two matching groups
		for (int i=0; i<groupsToCluster.size(); i++){
			Group currGroup=(Group)groupsToCluster.elementAt(i);
			// Merged groups leave the active set here; their id becomes -1 so a later getGroups
			// call cannot match them again.
			currGroup.setGroupId(-1);
			currGroup.setParent(newGroup);
		}

		// Assigns the new group
		groups.addElement(newGroup);
	}

	// Returns false if the agglomerative clustering is complete
	boolean groupsToCluster(){
		// If only one cluster has no parent, returns false, because clustering is complete
		int nosGroupsNoParent=0;
		for (int i=0; i<groups.size(); i++){
			Group currGroup=(Group)groups.elementAt(i);
			if (currGroup.getParent()==null){ nosGroupsNoParent++; }
		}
		int maxGroups=rows.size();
		// Progress goes from 10 toward 100 as groups merge. Example: with 100 rows and 40 groups
		// left, it is (0.9*60)+10 = 64.
		progressPercent=(int)((90.0/maxGroups)*(maxGroups-nosGroupsNoParent))+10;
		progressStatus=nosGroupsNoParent+" remaining groups";
		// The loop stops at exactly one root. With zero rows the count is 0, this returns true,
		// and the clustering loop does not end.
		if (nosGroupsNoParent==1){ return false; } else { return true; }
	}

	// Calculates the distance between two groups
	double calculateDistance(Group group1, Group group2){

		// Retrieves the rows (observations) of each group
		Vector group1Rows=group1.getRows();
		Vector group2Rows=group2.getRows();

		// First, calcualtes the minimum, maximum, and sum totals
		double minimum=Double.MAX_VALUE;
		// Starts at the most negative double so that zero or negative distances still give the
		// true complete-linkage maximum.
		double maximum=-Double.MAX_VALUE;
		double sum=0;
		int sumCount=0;

		// Loops through each pair of cases basd on their row (observatin) ID
		// Retrieves the distance value from the original distance matrix
		for (int i=0; i<group1Rows.size(); i++){
			for (int j=0; j<group2Rows.size(); j++){
				Integer row1=(Integer)group1Rows.elementAt(i);
				Integer row2=(Integer)group2Rows.elementAt(j);
				double distance=originalDistances.get(row1,row2);
				if (distance<minimum){ minimum=distance; }
				if (distance>maximum){ maximum=distance; }
				sum+=distance;
				sumCount++;
			}
		}

		// Returns either the minimum (single linkage), maxiumum (complete linkage), or average (avergae linkage)
		if (linkageRule.equals("Average")){
			return (sum/sumCount);
		} else if (linkageRule.equals("Complete")){
			return maximum;
		} else if (linkageRule.equals("Single")){
			return minimum;
		}
		return (sum/sumCount);
	}

	// Retrieves the groups that correspond to the given vector of group IDs
	Vector getGroups(Vector groupIds){

		// Initialization
		Vector groupSubset=new Vector();

		// Tests each in the vector of group IDs
		// If there is a matching group, add it to the subset
		for (int i=0; i<groupIds.size(); i++){
			Integer currGroupIdInteger=(Integer)groupIds.elementAt(i);
			int currGroupId=currGroupIdInteger.intValue();
			for (int j=0; j<groups.size(); j++){
				Group currGroup=(Group)groups.elementAt(j);
				if (currGroupId==currGroup.getGroupId()){
					groupSubset.addElement(currGroup);
				}
			}
		}

		// Return the groups with matching group IDs
		return groupSubset;
	}

	// A class for storing a group of observations (used by agglomerative clustering)
	public class Group {

		// Variables
		Vector rows=null; // The rows (observations) in this group
		Vector children=null; // Other groups that may be children of this one
		Group parent=null; // The parent in the agglomerative hierarchical clustering
		double distance=0; // The distance between the groups merged into this one
		int groupId=-1; // The ID of this group, used to put it to the distance matrix

		// Constructor
		public Group(Vector rows, Vector children, double distance){
			this.rows=rows;
			this.children=children;
			this.distance=distance;
		}

		// Methods
		public void setParent(Group parent){ this.parent=parent; }
		public Vector getRows(){ return rows; }
		public Group getParent(){ return parent; }
		public Vector getChildren(){ return children; }
		public double getDistance(){ return distance; }
		public void setGroupId(int i){ groupId=i; }
		public int getGroupId(){ return groupId; }

	}

	// For easier handling, retrieves the data for the selected descriptors
	public void getData(String[] descriptorList){

		// Initialization
		int nosRows=getNosRows();
		rows=new Vector(nosRows);
		this.descriptorMinimums=new double[descriptorList.length];
		this.descriptorMaximums=new double[descriptorList.length];

		// Initializes each row (observation) with a vector for each column (variable)
		for (int i=0; i<nosRows; i++){
			double[] currRow=new double[descriptorList.length];
			rows.addElement(currRow);
		}

		// Fills in the column data
		for (int i=0; i<descriptorList.length; i++){

			// Retrieves the data for the current descriptor
			String header=descriptorList[i];
			String[] variableString=traceisUI.getDataTable().getVariable(header);
			double[] variableDouble=new double[variableString.length];
			for (int j=0; j<variableString.length; j++){
				String currValue=variableString[j];
				// Each cell must parse as a double; a non-numeric string throws
				// NumberFormatException and aborts loading the data.
				Double currDouble=new Double(currValue);
				variableDouble[j]=currDouble.doubleValue();
			}
			// Clones the values before passing them to the min and max helpers, so that anything
			// those helpers change leaves variableDouble untouched for the normalisation pass
			// below.
			double[] variableDoubleCloned=(double[])variableDouble.clone();

			// Retrieves the maximum and minimum for the current descriptor
			double lowestValue=StatisticsCalculations.minimum(variableDoubleCloned);
			double highestValue=StatisticsCalculations.maximum(variableDoubleCloned);
			descriptorMinimums[i]=lowestValue;
			descriptorMaximums[i]=highestValue;

			// Now, for each data row in the descriptor
			// Normalizes it between 0 and 1
			for (int j=0; j<nosRows; j++){
				double[] currRow=(double[])rows.elementAt(j);
				// Normalizes it at the column
				// All values are normalized from zero to 1
				double targetValue=variableDouble[j];
				// For "Corr. coeff." the raw values are kept; every other measure sees each
				// descriptor scaled to 0..1 using that descriptor's own minimum and maximum. The
				// descriptor minimums and maximums are recorded in both cases.
				if (!similarityType.equals("Corr. coeff.")){
					double normalizedValue=DataUtil.minMaxNormalization(
							targetValue,lowestValue,highestValue,0,1);
					currRow[i]=normalizedValue;
					System.out.println(header+
							" Normalized: "+i+" "+normalizedValue);
				} else { currRow[i]=targetValue; }
			}
		}
	}

	// Stores the distances between rows, in memory or cached in a file for large matrices
	public class DistanceMatrix {

		// Matrices with at least this many rows are cached in a file
		static final int MEMORY_CUT_OFF=2000;

		// Variables
		File cacheMatrixFile=null;
		RandomAccessFile cachedRAC=null;
		int[][] inMemoryMatrix=null;
		boolean useMemory=false;
		int nosRows;

		// Constructor
		public DistanceMatrix(int nosRows, String fileName){
			this.nosRows=nosRows;
			// Below 2000 rows the matrix is an in-memory int array, 2000*2000*4 bytes or about 16
			// MB at most; at 2000 rows and above it is a file of nosRows*nosRows ints.
			if (nosRows<MEMORY_CUT_OFF){
				useMemory=true;
				inMemoryMatrix=new int[nosRows][nosRows];
			} else {
				useMemory=false;
				int dummy=0;
				try {
					// Fills the cache file with zeroes
					cacheMatrixFile=new File(fileName);
					cachedRAC=new RandomAccessFile(cacheMatrixFile,"rw");
					// Pre-writes every cell as zero so that later seeks to any offset land inside
					// the file. The handle is then closed, and open() creates a new one.
					for (int i=0; i<nosRows; i++){
						for (int j=0; j<nosRows; j++){
							cachedRAC.writeInt(dummy);
						}
					}
					cachedRAC.close();
				} catch (Exception e){
					System.out.println("Cannot open file: "+e);
				}
			}
		}

		public int getNosRows(){ return nosRows; }

		// Opens the cache file
		public void open(){
			// In memory mode open() and close() do nothing, so callers may pair them freely; in
			// file mode every get or set must happen between open() and close().
			if (!useMemory){
				try {
					cachedRAC=new RandomAccessFile(cacheMatrixFile,"rw");
				} catch (IOException e){
					System.out.println("Cannot open file: "+e);
				}
			}
		}

		// Closes the cache file
		public void close(){
			if (!useMemory){
				try {
					cachedRAC.close();
				} catch (IOException e){
					System.out.println("Cannot open file: "+e);
				}
			}
		}

		// Stores a value, kept as an int with three decimal places
		public void set(int i, int j, double value){
			// Distances are stored as thousandths in an int, so only three decimal places survive,
			// up to about 2147483. Example: 1.2345 is stored as 1234 and read back as 1.234.
			double translatedValue=value*1000.0;
			int storedValue=(int)translatedValue;
			if (!useMemory){
				// Row-major layout with four bytes per int, counted in long; for 2000 rows the
				// last cell sits at (1999*2000+1999)*4 = 15999996.
				long offset=((long)i*nosRows+j)*4;
				try {
					cachedRAC.seek(offset);
					cachedRAC.writeInt(storedValue);
				} catch (Exception e){
					System.out.println("Unable to set value: "+e);
				}
			} else {
				inMemoryMatrix[i][j]=storedValue;
			}
		}

		// Retrieves a value
		public double get(int i, int j){
			int valueTranslated=0;
			if (!useMemory){
				long offset=((long)i*nosRows+j)*4;
				try {
					cachedRAC.seek(offset);
					valueTranslated=cachedRAC.readInt();
				} catch (Exception e){
					System.out.println("Unable to set value: "+e);
				}
			} else {
				valueTranslated=inMemoryMatrix[i][j];
			}
			// Integer division by 1000.0 restores the stored scale; a cell that was never set
			// reads back as 0.
			double value=valueTranslated/1000.0;
			return value;
		}

	}

	// Retrieves the groups currently defined in this k-means clustering
	public Vector getKMeanClusters(){
		return kMeansGroups;
	}

	// Performs a k-means clustering
	public void kMeansClustering(
			int nosClusters, String[] descriptorList, String similarityType){
		
		// Initialization
		method="k-means";
		clustering=true;
		System.out.println("k-means clustering");
		descriptors=descriptorList;
		this.similarityType=similarityType;

		// Gets the data
		progressPercent=0;
		progressStatus="Retrieving the data";
		getData(descriptorList);

		// If Mahalanobis distance is used, calculates the inverted covariant
		if (this.similarityType.equals("Mahalanobis")){ calculateInverseCovariant(); }

		// Assigns an initial random observation to each initial cluster
		progressPercent=5;
		progressStatus="Assigning observations...";
		this.kMeansGroups=new Vector(nosClusters);
		BitSet randomObservations=new BitSet(getNosRows());
		// Each initial centre is a distinct randomly picked row, tracked in the BitSet. This needs
		// nosClusters <= number of rows; otherwise the retry loop never ends.
		for (int j=0; j<nosClusters; j++){
			KMeanNode node=new KMeanNode();

			// Initializes the cluster center to a random observation
			boolean foundRandomRow=false;
			int randomRow=0;
			while (!foundRandomRow){
				randomRow=DataUtil.normalizedRandomInt(0,getNosRows()-1);
				// Makes sure the random row has not already been used
				// Then, asssigns it at this cluster's center
				if (!randomObservations.get(randomRow)){ foundRandomRow=true; }
			}
			randomObservations.set(randomRow); // Sets the random row location
			double[] observation=(double[])rows.elementAt(randomRow);
			// The centre is cloned because calculateClusterCenter overwrites the centre array in
			// place, which would otherwise change the data row itself.
			double[] center=(double[])observation.clone();
			node.setCenter(center);

			// Also sets an empty population
			// Sets the observations population for this group
			BitSet population=new BitSet(getNosRows());
			node.setPopulation(population);
			kMeansGroups.addElement(node);
		}

		// Assigns each observation to its initial closest group
		// Also assigns its row location to that group's population BitSet
		for (int i=0; i<rows.size(); i++){
			double[] currObservation=(double[])rows.elementAt(i);
			int closestGroup=closestGroup(currObservation);
			KMeanNode currNode=(KMeanNode)kMeansGroups.elementAt(closestGroup);
			currNode.setObservation(i);
		}

		// Calculates the cluster centers
		calculateClusterCenters();

		// Loop while observations are moving between clusters
		boolean changeClusters=true;
		// After any move both affected centres are recomputed at once, so later observations in
		// the same pass are tested against the updated centres. The loop ends only after a pass in
		// which nothing moves.
		while (changeClusters){
			changeClusters=false;
			for (int i=0; i<kMeansGroups.size(); i++){
				KMeanNode currNode=(KMeanNode)kMeansGroups.elementAt(i);
				BitSet population=currNode.getPopulation();

				// Loops through all the observatins in this population
				// Tests each one to see if it should be moved to another cluster
				for (int j=0; j<rows.size(); j++){
					if (population.get(j)){
						double[] currObservation=(double[])rows.elementAt(j);
						int closestGroup=closestGroup(currObservation);
						if (closestGroup!=i){
							currNode.clearObservation(j);		
							KMeanNode newNode=(KMeanNode)kMeansGroups.elementAt(closestGroup);
							newNode.setObservation(j);
							calculateClusterCenter(i);
							calculateClusterCenter(closestGroup);
							changeClusters=true;
						}
					}
				}
			}

		}

		// Keys the population of each node by observation number (index[j]) instead of row position
		int[] index=traceisUI.getDataTable().getIndex();
		for (int i=0; i<kMeansGroups.size(); i++){
			KMeanNode currNode=(KMeanNode)kMeansGroups.elementAt(i);
			BitSet population=new BitSet(traceisUI.getDataTable().getNosObservations());
			for (int j=0; j<rows.size(); j++){
				if (currNode.getPopulation().get(j)){ population.set(index[j]); }
			}
			currNode.setPopulation(population);
		}

		// k-means clustering is complete
		clustering=false;
	}

	// Finds the case which best represents a group
	// This is done by joining the central position (ie. centoid)
	// This cannot be found, because it does not exist in most cases
	// So we need to find the case the is closest to this central position
	public BitSet calculateCentralObservations(){
		
		// Initialization
		BitSet centralObservations=new BitSet(traceisUI.getDataTable().getNosObservations());
		int[] index=traceisUI.getDataTable().getIndex();
		
		// calculate for each cluster
		for (int i=0; i<kMeansGroups.size(); i++){	
			KMeanNode node=(KMeanNode)kMeansGroups.elementAt(i);
			BitSet groupObservations=node.getPopulation();
			int centralObservation=0;
			double smallestDistance=Double.MAX_VALUE;
			double[] center=node.getCenter();
			
			// Find the observation with the smallest distance to the center
			for (int j=0; j<rows.size(); j++){
				if (groupObservations.get(index[j])){
					double[] currObservation=(double[])rows.elementAt(j);
					double currDistance=calculateDistance(currObservation,center,similarityType);
					if (currDistance<smallestDistance){
						smallestDistance=currDistance;
						centralObservation=index[j];
					}
				}
			}
			
			centralObservations.set(centralObservation);
		}
		
		return centralObservations;
		
	}
	
	// Finds the cluster (ie. closest centroid) to the given observation
	public int closestGroup(double[] observation){

		// Initialization
		int closestGroup=0;
		double smallestDistance=Double.MAX_VALUE;

		// Calculates the distance from each group
		for (int i=0; i<kMeansGroups.size(); i++){
			KMeanNode node=(KMeanNode)kMeansGroups.elementAt(i);
			double[] center=node.getCenter();
			double distance=calculateDistance(observation,center,similarityType);
			if (distance<smallestDistance){
				closestGroup=i;
				smallestDistance=distance;
			}
		}
		return closestGroup;
	}

	// Calculates the center of each cluster based on the cases of its population
	public void calculateClusterCenters(){

		// Loops through each KMeanNode, calculating its center
		for (int i=0; i<kMeansGroups.size(); i++){
			KMeanNode node=(KMeanNode)kMeansGroups.elementAt(i);
			double[] center=node.getCenter();
			BitSet population=node.getPopulation();

			// Loops through each center, calculating the final center position
			for (int j=0; j<center.length; j++){
				double sum=0;
				for (int k=0; k<rows.size(); k++){
					if (population.get(k)){
						double[] currObservation=(double[])rows.elementAt(k);
						sum+=currObservation[j];
					}
				}
				// A cluster with no members divides by cardinality 0 and its centre becomes NaN.
				// Any distance to a NaN centre then never wins a strict < comparison, so such a
				// cluster cannot gain members again.
				double average=(sum/population.cardinality());
				center[j]=average;
			}

			node.setCenter(center);
		}
	}

	// Calculates the center of a cluster
	public void calculateClusterCenter(int groupID){

		// Calculates the given cluster's center
		KMeanNode node=(KMeanNode)kMeansGroups.elementAt(groupID);
		double[] center=node.getCenter();
		BitSet population=node.getPopulation();

		// Loops through each center, calculating the final center position
		for (int j=0; j<center.length; j++){
			double sum=0;
			for (int k=0; k<rows.size(); k++){
				if (population.get(k)){
					double[] currObservation=(double[])rows.elementAt(k);
					sum+=currObservation[j];
				}
			}
			double average=(sum/population.cardinality());
			center[j]=average;
		}
		node.setCenter(center);
	}

	// Calculates the distance between two observations using a given similarity type
	public double calculateDistance(double[] observation1, double[] observation2,
			String similarityType){

		// Tests the given similarity type and then calculates
		if (similarityType.equals("Euclidean")){
			return DataUtil.euclideanDistance(observation1,observation2);
		} else if (similarityType.equals("Square Euclidean")){
			return DataUtil.squareEuclideanDistance(observation1,observation2);
		} else if (similarityType.equals("Manhatten")){
			return DataUtil.manhattenDistance(observation1,observation2);
		} else if (similarityType.equals("Maximum")){
			return DataUtil.maximumDistance(observation1,observation2);
		} else if (similarityType.equals("Minkowski (λ=3)")){
			return DataUtil.minkowskiDistance(observation1,observation2,3);
		} else if (similarityType.equals("Minkowski (λ=4)")){
			return DataUtil.minkowskiDistance(observation1,observation2,4);
		} else if (similarityType.equals("Minkowski (λ=5)")){
			return DataUtil.minkowskiDistance(observation1,observation2,5);
		} else if (similarityType.equals("Mahalanobis")){
			return DataUtil.mahalanobisDistance(
					observation1,observation2,invertedCovariance);
		} else if (similarityType.equals("Canberra")){
			return DataUtil.canberraDistance(observation1,observation2);
		} else if (similarityType.equals("Corr. coeff.")){
			return DataUtil.correlationCoefficient(observation1,observation2);
		} else if (similarityType.equals("Simple matching")){
			return DataUtil.simpleMatchingDistance(observation1,observation2);
		} else if (similarityType.equals("Jaccard")){
			return DataUtil.jaccardDistance(observation1,observation2);
		} else if (similarityType.equals("Russell and Rao")){
			return DataUtil.russellRaoDistance(observation1,observation2);
		} else if (similarityType.equals("Dice")){
			return DataUtil.diceDistance(observation1,observation2);
		} else if (similarityType.equals("Rogers and Tanimoto")){
			return DataUtil.rogersTanimotoDistance(observation1,observation2);
		} else if (similarityType.equals("Gower")){
			return DataUtil.gowerDistance(observation1,observation2,descriptors,traceisUI);
		}
		// Any unknown type gives a distance of 0.
		return 0;
	}

	// A node for the k-Mean clustering
	public class KMeanNode {

		// Variables
		double[] center;
		double[] nonNormalizedCenter;
		BitSet population;

		// Sets the center
		public void setCenter(double[] center){
			this.center=center;
			this.nonNormalizedCenter=new double[center.length];
			for (int i=0; i<center.length; i++){
				// Maps the centre back from the 0..1 scale to the descriptor's original range.
				// Example: 0.5 with a minimum of 10 and a maximum of 30 gives 20.
				double nonNormalizedValue=DataUtil.minMaxNormalization(
						center[i],0,1,
						descriptorMinimums[i],descriptorMaximums[i]);
				nonNormalizedCenter[i]=nonNormalizedValue;
			}
		}

		// Sets the population BitSet
		public void setPopulation(BitSet population){ this.population=population; }

		// Retrieves the group
		public double[] getCenter(){ return center; }
		public double[] getNonNormalizedCenter(){ return nonNormalizedCenter; }
		public BitSet getPopulation(){ return population; }

		// Assigns an observation to this population
		public void setObservation(int observation){ population.set(observation); }

		// Removes an observation from this group
		public void clearObservation(int observation){ population.clear(observation); }

	}
	
	// Retrieves the calculated membership values
	public double[][] getFuzzyMembership(){ return fuzzyMembership; }
	
	// Retrieves the fuzzy k-means groups
	public Vector getFuzzyKMeanClusters(){
		return fuzzyGroups;
	}

	// Implements a Fuzzy k-Means clustering
	public void fuzzyKMeansClustering(
			int nosClusters, String[] descriptorList,
			String similarityType, double fuzziness){
		
		// Initialization
		method="Fuzzy k-means";
		clustering=true;
		System.out.println("Fuzzy k-means clustering");
		descriptors=descriptorList;
		this.similarityType=similarityType;

		// Gets the data
		progressPercent=0;
		progressStatus="Retrieving the data";
		getData(descriptorList);

		// If Mahalanobis distance is used, calculates the inverted covariant
		if (this.similarityType.equals("Mahalanobis")){ calculateInverseCovariant(); }
		
		// Initializes each centroid to random values between 0 and 1
		progressPercent=5;
		progressStatus="Assigning initial centroids ...";
		int nosRows=traceisUI.getDataTable().getIndex().length;	
		fuzzyCentroid=new double[nosClusters][descriptorList.length];
		fuzzyMembership=new double[nosRows][nosClusters];
		for (int i=0; i<nosClusters; i++){
			for (int j=0; j<descriptorList.length; j++){
				this.fuzzyCentroid[i][j]=DataUtil.normalizedRandomDouble(0,1);
			}
		}
		
		// Loops while the groups are moving and termination has not occured
		boolean terminate=false;
		double[][] mOld=calculateFuzzyMembership(rows,fuzzyCentroid,fuzziness,similarityType);
		int count=0;
		while (!terminate){

			// Calculates the new centroids
			fuzzyCentroid=calculateFuzzyKMeanCentroids(rows,mOld,fuzziness);
			double[][] mNew=calculateFuzzyMembership(rows,fuzzyCentroid,fuzziness,similarityType);
			
			// Compares the old and new membership matrices
			double maxError=calculateMaxError(mOld,mNew);
			if (maxError<MAX_FUZZY_ERROR){ terminate=true; }
			// Stops at convergence or after the iteration cap; since count is compared with >
			// before it is incremented, up to 202 passes can run. The progress value 0.45*count+10
			// reaches about 100 near that cap.
			if (count>MAX_FUZZY_ITERATIONS){ terminate=true; }
			mOld=mNew;
			
			// Updates the status
			progressPercent=(int)(0.45*count)+10;
			progressStatus="Cycle "+count+"(Error: "+VariableUtil.significantFigures(maxError)+")";
			count++;
		}
		progressPercent=100;
		progressStatus="Clustering complete";

		// Sets the different percentile groups of each cluster (ie. quadrants)
		this.fuzzyMembership=mOld;
		Clustering.printFuzzyKMeansMembership(fuzzyMembership);
		calculateFuzzyGroups();
		clustering=false;
		
	}
	
	// Calcualtes m values
	public double[][] calculateFuzzyMembership(
			Vector rows, double[][] C, double q, String distance){
		int nosObservations=rows.size();
		int nosClusters=C.length;
		double[][] m=new double[nosObservations][nosClusters];
		for (int i=0; i<nosObservations; i++){
			for (int j=0; j<nosClusters; j++){
				double[] currRow=(double[])rows.elementAt(i);
				double d=calculateDistance(currRow,C[j],distance);		
				// Membership uses m = d^(-2/(q-1)) / sum over all clusters of d_l^(-2/(q-1)), so q
				// must be greater than 1. A zero distance would give infinity; it is replaced by 1
				// in both numerator and denominator so the division stays finite.
				double mTop=Math.pow(d,-2.0/(q-1.0));
				if (Double.isInfinite(mTop)){ mTop=1; }
				double mBottom=0;
				for (int l=0; l<nosClusters; l++){
					double dist=calculateDistance(currRow,C[l],distance);
					if (Double.isInfinite(Math.pow(dist,-2.0/(q-1.0)))){
						mBottom+=1;
					} else {
						mBottom+=Math.pow(dist,-2.0/(q-1.0));
					}
				}
				// Each observation's memberships add up to 1 across clusters, which
				// printFuzzyKMeansMembership shows as its Total.
				m[i][j]=mTop/mBottom;
			}
		}
		return m;
	}
	
	// Calculates new C centroid values
	public static double[][] calculateFuzzyKMeanCentroids(
			Vector rows, double[][] m, double q){
		int nosObservations=rows.size();
		double[] firstRow=(double[])rows.elementAt(0);
		int nosVariables=firstRow.length;
		int nosClusters=m[0].length;
		double[][] newCentroids=new double[nosClusters][nosVariables];
		for (int j=0; j<nosClusters; j++){
			for (int var=0; var<nosVariables; var++){
				double CTop=0;
				for (int i=0; i<nosObservations; i++){
					double[] currRow=(double[])rows.elementAt(i);
					// Each centroid coordinate is the weighted mean of the rows, with weight m^q.
					// An empty rows vector fails earlier at elementAt(0).
					CTop+=Math.pow(m[i][j],q)*currRow[var];
				}		
				double CBottom=0;
				for (int i=0; i<nosObservations; i++){
					CBottom+=Math.pow(m[i][j],q);
				}
				newCentroids[j][var]=CTop/CBottom;
			}
		}
		return newCentroids;
	}
	
	// Calculates the maximum difference between two successive iterations
	public static double calculateMaxError(double[][] mOld, double[][] mNew){
		int nosObservations=mOld.length;
		int nosClusters=mOld[0].length;
		double maxError=0;
		for (int i=0; i<nosObservations; i++){
			for (int j=0; j<nosClusters; j++){
				double diff=mNew[i][j]-mOld[i][j];
				if (diff<0){ diff=diff*-1; }
				if (diff>maxError){ maxError=diff; }
			}
		}
		return maxError;
	}
	
	// Puts the observations in the various cluster groupings
	public void calculateFuzzyGroups(){
		System.out.println("Calculating fuzzy groups");
		this.fuzzyGroups=new Vector();
		// The index array maps data rows to table observations; its length is the same row count
		// that getNosRows returns.
		int[] index=traceisUI.getDataTable().getIndex();
		for (int i=0; i<fuzzyCentroid.length; i++){
			FuzzyKMeanNode fuzzyNode=new FuzzyKMeanNode();
			fuzzyNode.setCenter(fuzzyCentroid[i]);
			BitSet q1Population=new BitSet(traceisUI.getDataTable().getNosObservations());
			BitSet q2Population=new BitSet(traceisUI.getDataTable().getNosObservations());
			BitSet q3Population=new BitSet(traceisUI.getDataTable().getNosObservations());
			BitSet q4Population=new BitSet(traceisUI.getDataTable().getNosObservations());
			BitSet fullPopulation=new BitSet(traceisUI.getDataTable().getNosObservations());
			for (int j=0; j<getNosRows(); j++){
				// These clear calls act on freshly created, empty BitSets and so change nothing.
				q1Population.clear(j);
				q1Population.clear(j);
				q1Population.clear(j);
				q1Population.clear(j);
				fullPopulation.set(index[j]);
				double currMembershipScore=fuzzyMembership[j][i];
				// Membership is split into four bands: [0,0.25), [0.25,0.5), [0.5,0.75) and
				// [0.75,1]. Bits are set at index[j], the table's observation number.
				if (currMembershipScore<0.25){
					q1Population.set(index[j]);
				} else if (currMembershipScore<0.5){
					q2Population.set(index[j]);
				} else if (currMembershipScore<0.75){
					q3Population.set(index[j]);
				} else if (currMembershipScore<=1.00){
					q4Population.set(index[j]);
				}
			}
			fuzzyNode.setFullPopulation(fullPopulation);
			fuzzyNode.setQ1Population(q1Population);
			fuzzyNode.setQ2Population(q2Population);
			fuzzyNode.setQ3Population(q3Population);
			fuzzyNode.setQ4Population(q4Population);
			fuzzyGroups.addElement(fuzzyNode);
		}
	}
	
	// A node for the fuzzy kMeans clustering
	public class FuzzyKMeanNode {

		// Variables
		double[] center=null;
		double[] nonNormalizedCenter=null;
		BitSet q1Population=null;
		BitSet q2Population=null;
		BitSet q3Population=null;
		BitSet q4Population=null;
		BitSet fullPopulation=null;

		// Sets the center
		public void setCenter(double[] center){
			this.center=center;
			this.nonNormalizedCenter=new double[center.length];
			for (int i=0; i<center.length; i++){
				double nonNormalizedValue=DataUtil.minMaxNormalization(
						center[i],0,1,
						descriptorMinimums[i],descriptorMaximums[i]);
				nonNormalizedCenter[i]=nonNormalizedValue;
			}
		}

		// Sets the population BitSets
		public void setFullPopulation(BitSet population){ 
			this.fullPopulation=population; 
		}	
		public void setQ1Population(BitSet q1){ 
			this.q1Population=q1; 
		}
		public void setQ2Population(BitSet q2){ 
			this.q2Population=q2; 
		}
		public void setQ3Population(BitSet q3){ 
			this.q3Population=q3; 
		}
		public void setQ4Population(BitSet q4){ 
			this.q4Population=q4; 
		}

		// Retrieves the group center
		public double[] getCenter(){ return center; }
		public double[] getNonNormalizedCenter(){ return nonNormalizedCenter; }
		public BitSet getQ1Population(){ return q1Population; }
		public BitSet getQ2Population(){ return q2Population; }
		public BitSet getQ3Population(){ return q3Population; }
		public BitSet getQ4Population(){ return q4Population; }
		public BitSet getFullPopulation(){ return fullPopulation; }

	}
	
	// Prints out an m-matrix
	public static void printFuzzyKMeansMembership(double[][] m){
		System.out.println("Membership: ");
		int nosObservations=m.length;
		int nosClusters=m[0].length;
		for (int i=0; i<nosObservations; i++){
			double total=0;
			for (int j=0; j<nosClusters; j++){
				total+=m[i][j];
				System.out.print(m[i][j]+" ");
			}
			System.out.println(" Total: "+total);
		}
	}
	
	// Prints out a C-matrix
	public static void printFuzzyKMeansCentroids(double[][] C){
		System.out.println("Centroid: ");
		int nosClusters=C.length;
		int nosVariables=C[0].length;
		for (int j=0; j<nosClusters; j++){
			for (int var=0; var<nosVariables; var++){
				System.out.print(C[j][var]+" ");
			}
			System.out.println();
		}
	}
	
	public static void main(String[] args){
		System.out.println("Test: -8.55E-5");
	}

}
